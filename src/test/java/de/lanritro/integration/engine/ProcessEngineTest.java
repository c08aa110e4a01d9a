/*
 * Deploys small generated projects through Deployments and runs their processes in the engine,
 * then checks statuses, outputs, profiling events, savepoints and management calls. A one-time
 * setup points the server at a temporary directory, creates its H2 database, and starts the
 * profiling service with a Recorder that appends every event to the shared EVENTS queue. Processes
 * run either through ProjectProcessBuilder, as a starter would, or directly through
 * X4engineFactory in run. Server state is shared across tests, so savepoints are looked up by
 * repository name and events by process instance id.
 */
package de.lanritro.integration.engine;

import static de.lanritro.integration.engine.Deployments.action;
import static de.lanritro.integration.engine.Deployments.deploy;
import static de.lanritro.integration.engine.Deployments.process;
import static de.lanritro.integration.engine.Deployments.transition;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.logging.integrated.Log;
import de.lanritro.integration.logging.integrated.savepoints.SavepointInfo;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.ProcessResult;
import de.lanritro.x4.core.api.management.ManagementService;
import de.lanritro.x4.core.api.management.ProcessInstanceInformation;
import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.core.config.ConfigurationPluginHost;
import de.lanritro.x4.core.profiling.ProcessProfilingService;
import de.lanritro.x4.core.profiling.ProcessProfilingServiceLookup;
import de.lanritro.x4.server.migration.sql.CreateH2DB;
import de.lanritro.x4.server.project.ProjectPath;
import de.lanritro.x4.starter.ProjectProcessBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs processes of deployed projects through the engine, as starters do.
 */
class ProcessEngineTest {


	/** Every profiling event of every process run by this test, in the order the profilers got them. */
	private static final Queue<Object> EVENTS = new ConcurrentLinkedQueue<>();

	/**
	 * Static, so one directory serves as the server home for the whole class.
	 */
	@TempDir
	static Path x4Directory;

	/**
	 * A fresh folder for each test, into which its archives are written.
	 */
	@TempDir
	Path deployments;

	/**
	 * A new instance per test; it reads the shared server state.
	 */
	private final ManagementService management = new ManagementService();

	@BeforeAll
	static void startServerParts() throws Exception {
		// Set first, so the server parts started below use the temporary home.
		System.setProperty("x4.directory", x4Directory.toString());
		// The savepoint table comes from the database tool, as for an installation.
		CreateH2DB.main(new String[] { x4Directory.toString() });
		// Points savepoints at the database file CreateH2DB just created under the temporary home,
		// named after the current version.
		System.setProperty("x4.savepoints.url", "jdbc:h2:" + x4Directory + "/SQL/H2DB/x4-" + Version.getCurrentVersion().toVersionString());
		System.setProperty("x4.savepoints.user", "sa");
		System.setProperty("x4.savepoints.password", "sa");
		// Initialized only after the properties above are in place.
		ConfigurationPluginHost.INSTANCE.initialize();
		// The cast gives access to the registration and start methods used below.
		ProcessProfilingService profiling = (ProcessProfilingService) ProcessProfilingServiceLookup.getProcessProfilingService();
		// One Recorder serves as both the process profiler and the step profiler.
		Recorder recorder = new Recorder();
		profiling.registerProcessProfiling(Set.of(recorder));
		profiling.registerProcessStepProfiling(Set.of(recorder));
		// Started only after both registrations.
		profiling.start();
	}

	/**
	 * Shuts down the profiling service started in the setup and removes the savepoint properties
	 * it set.
	 */
	@AfterAll
	static void stopProfiling() {
		((ProcessProfilingService) ProcessProfilingServiceLookup.getProcessProfilingService()).shutdown();
		System.clearProperty("x4.savepoints.url");
		System.clearProperty("x4.savepoints.user");
		System.clearProperty("x4.savepoints.password");
	}

	/**
	 * One project covers a subprocess call, a status code, project parameters and a constant
	 * overridden at start.
	 */
	@Test
	void processRunsThroughAdapterAndSubprocessToItsStopWithParametersInPlace() throws Exception {
		// Main calls List through iXworkflow, and List runs the Profilings adapter. Coded stops
		// with the status held in the constant code, which Orders.param sets to 4.
		deploy(deployments, "EngineRun", "Orders", Map.of(
				"Processes/Main.wrf", process(action(1, "Start", ""),
						action(2, "Call", "iXworkflow", "workflow", "Orders/Processes/List.wrf"),
						action(3, "Stop", "", "statuscode", "0")),
				"Processes/List.wrf", process(action(1, "Start", ""),
						action(2, "List", "iXadapter", "adapter", "Orders/Adapters/Profilings.fa", "action", "List Profilings"),
						action(3, "Stop", "", "statuscode", "")),
				"Processes/Status.wrf", process(action(1, "Start", ""), action(2, "Stop", "", "statuscode", "7")),
				"Processes/Coded.wrf", process(action(1, "Stop", "", "statuscode", "%code%")),
				"Processes/Parameters.wrf", process(action(1, "Ids", "iXadapter", "adapter", "Orders/Adapters/Parameters.fa",
						"action", "Get Project Parameter Ids", "withSystemPrivileges", "true"), action(2, "Stop", "", "statuscode", "0")),
				"Adapters/Parameters.fa", "<adapter iXname=\"Parameters\" code=\"de.lanritro.x4.core.parameter.runtime.ProjectParametrizationAdapter\"/>",
				"Orders.param", "<ProjectParametrization xmlns=\"http://lanritro.de/parameter/1.0\"><Constant name=\"code\" type=\"String\"><Value>4</Value></Constant></ProjectParametrization>",
				"Adapters/Profilings.fa", "<adapter iXname=\"Profilings\" code=\"de.lanritro.x4.core.profiling.runtime.ProfilingsAdapter\"/>"));

		ProcessResult main = new ProjectProcessBuilder("EngineRun", "Orders")
				.withProcessPath(new ProjectPath(false, "Processes/Main.wrf"))
				.withInput(new ByteArrayInputStream("<in/>".getBytes(StandardCharsets.UTF_8)))
				.build().execute();
		// The parent process ends with its own Stop status 0.
		assertEquals(0, main.getState());
		String output = main.getOutput().getAsString();
		// The subprocess's adapter output reaches the parent's output and lists the Orders
		// project.
		assertTrue(output.contains("<Profilings") && output.contains("projectName=\"Orders\""), output);

		// The same kind of run, but the process is named by an x4db: URL that holds repository,
		// project and path.
		ProcessResult status = new ProjectProcessBuilder("EngineRun", "Orders")
				.withInput(new ByteArrayInputStream("<in/>".getBytes(StandardCharsets.UTF_8)))
				.buildFromUrl("x4db:/EngineRun/Orders/Processes/Status.wrf")
				.execute();
		assertEquals(7, status.getState());

		ProcessResult parameters = new ProjectProcessBuilder("EngineRun", "Orders")
				.withProcessPath(new ProjectPath(false, "Processes/Parameters.wrf"))
				.withInput(new ByteArrayInputStream("<in/>".getBytes(StandardCharsets.UTF_8)))
				.build().execute();
		// The adapter runs with system privileges and succeeds.
		assertEquals(0, parameters.getState());
		assertTrue(parameters.getOutput().getAsString().contains("Orders"), parameters.getOutput().getAsString());

		// One builder is kept so the same start can be built twice, before and after the override.
		ProjectProcessBuilder coded = new ProjectProcessBuilder("EngineRun", "Orders");
		coded.withProcessPath(new ProjectPath(false, "Processes/Coded.wrf"))
				.withInput(new ByteArrayInputStream("<in/>".getBytes(StandardCharsets.UTF_8)));
		// %code% resolves to 4 from the parameter file.
		assertEquals(4, coded.build().execute().getState());
		// A placeholder set on the builder wins over the parameter file, so the second run ends
		// with 6.
		coded.withConstantPlaceholder("code", "6");
		assertEquals(6, coded.build().execute().getState());
	}

	/**
	 * Resolves nested constants in which one constant is used twice.
	 */
	@Test
	void constantsUsingOneConstantTwiceAreResolved() throws Exception {
		// code resolves to %pair%, pair to %one%%one%, and one to 1.
		deploy(deployments, "EngineParams", "Paired", Map.of(
				"Processes/Coded.wrf", process(action(1, "Stop", "", "statuscode", "%code%")),
				"Paired.param", "<ProjectParametrization xmlns=\"http://lanritro.de/parameter/1.0\">"
						+ "<Constant name=\"code\" type=\"String\"><Value>%pair%</Value></Constant>"
						+ "<Constant name=\"pair\" type=\"String\"><Value>%one%%one%</Value></Constant>"
						+ "<Constant name=\"one\" type=\"String\"><Value>1</Value></Constant></ProjectParametrization>"));

		ProcessResult coded = new ProjectProcessBuilder("EngineParams", "Paired")
				.withProcessPath(new ProjectPath(false, "Processes/Coded.wrf"))
				.withInput(new ByteArrayInputStream("<in/>".getBytes(StandardCharsets.UTF_8)))
				.build().execute();
		// The chain gives "11", which becomes the status 11.
		assertEquals(11, coded.getState());
	}

	/**
	 * Covers adapter operations that succeed, operations that fail with status -1 and an error
	 * text, and an access check driven by the context map.
	 */
	@Test
	void adapterOperationTakesTheDocumentAndFailsWithAnErrorResult() throws Exception {
		// Monitor.profiling gives the Monitor project a profiling that is inactive, which Read
		// expects to find.
		deploy(deployments, "EngineAdapters", "Monitor", Map.of(
				"Processes/List.wrf", process(action(1, "List", "iXadapter", "adapter", "Monitor/Adapters/Profilings.fa",
						"action", "List Profilings")),
				"Processes/Read.wrf", process(action(1, "Read", "iXadapter", "adapter", "Monitor/Adapters/Profilings.fa",
						"action", "Get Profiling by Id"), action(2, "Stop", "", "statuscode", "0")),
				"Processes/Unknown.wrf", process(action(1, "Read", "iXadapter", "adapter", "Monitor/Adapters/Profilings.fa",
						"action", "Get Everything"), action(2, "Stop", "", "statuscode", "0")),
				"Processes/Mime.wrf", process(action(1, "Wrap", "iXadapter", "adapter", "Monitor/Adapters/Mime.fa",
						"action", "PartFromX4Document", "faultTolerant", "true")),
				"Processes/MimeRoundTrip.wrf", process(action(1, "Parse", "iXadapter", "adapter", "Monitor/Adapters/Mime.fa",
						"action", "FromBytesWithHeaders"), action(2, "Write", "iXadapter", "adapter", "Monitor/Adapters/Mime.fa",
						"action", "ToBytesWithHeaders")),
				"Processes/Rights.wrf", process(action(1, "Check", "iXadapter", "adapter", "Monitor/Adapters/Rights.fa",
						"action", "hasAccessRights", "accessRights", "admin, editor"), action(2, "Stop", "", "statuscode", "0")),
				"Adapters/Rights.fa", "<adapter code=\"de.lanritro.x4.adapter.checkrights.CheckRightsAdapter\"/>",
				"Adapters/Mime.fa", "<adapter code=\"de.lanritro.integration.adapter.mimemultipart.Adapter\"/>",
				"Adapters/Profilings.fa", "<adapter name=\"de.lanritro.x4.core.profiling.runtime.ProfilingsAdapter\"/>",
				"Monitor.profiling", "<Profiling active=\"false\"><Processes filterType=\"include\"/></Profiling>"));
		// The list operation ignores its input.
		String list = run("EngineAdapters", "Monitor/Processes/List.wrf", "<in/>").getEndResult().getAsString();
		// (?s) lets .* cross line breaks, and the greedy leading .* picks the last Profiling
		// element whose attributes show id before projectName="Monitor".
		String id = list.replaceAll("(?s).*<Profiling [^>]*id=\"([^\"]+)\"[^>]*projectName=\"Monitor\".*", "$1");

		// Get Profiling by Id takes the id from the input document.
		X4engine read = run("EngineAdapters", "Monitor/Processes/Read.wrf", "<Id>" + id + "</Id>");
		assertEquals(0, read.getEndStatus());
		assertTrue(read.getEndResult().getAsString().contains("active=\"false\""), read.getEndResult().getAsString());

		// faultTolerant is passed to PartFromX4Document.
		X4engine mime = run("EngineAdapters", "Monitor/Processes/Mime.wrf", "<in/>");
		assertEquals(0, mime.getEndStatus());
		// The input comes back wrapped as base64 Content.
		assertTrue(mime.getEndResult().getAsString().contains("<Content encoding=\"base64\">PGluLz4=</Content>"));
		// A multipart message with a preamble and two parts, using CRLF line ends.
		String message = "content-type: multipart/mixed; boundary=b1\r\n\r\npreamble\r\n--b1\r\n\r\none\r\n--b1\r\n\r\ntwo\r\n--b1--\r\n";
		// Parsing and writing again must reproduce the message byte for byte.
		assertEquals(message, run("EngineAdapters", "Monitor/Processes/MimeRoundTrip.wrf", message).getEndResult().getAsString());

		// The user's rights come from WEBAPP_ACCESS_RIGHTS in the context map; holding admin,
		// editor and user passes the check for "admin, editor".
		assertEquals(0, run("EngineAdapters", "Monitor/Processes/Rights.wrf", "<in/>",
				Map.of("WEBAPP_ACCESS_RIGHTS", List.of("admin", "editor", "user"))).getEndStatus());
		// A user holding only editor fails the check with -1.
		assertEquals(-1, run("EngineAdapters", "Monitor/Processes/Rights.wrf", "<in/>",
				Map.of("WEBAPP_ACCESS_RIGHTS", List.of("editor"))).getEndStatus());

		// An id with no profiling behind it makes the adapter fail with -1 and a message.
		X4engine missing = run("EngineAdapters", "Monitor/Processes/Read.wrf", "<Id>4b1bd7d4-9a0c-4d4e-9b8a-3a6d1f0c2e11</Id>");
		assertEquals(-1, missing.getEndStatus());
		assertTrue(missing.getEndResult().getAsString().contains("No profiling found for id"));

		// An operation name the adapter does not have fails in the same way.
		X4engine unknown = run("EngineAdapters", "Monitor/Processes/Unknown.wrf", "<in/>");
		assertEquals(-1, unknown.getEndStatus());
		assertTrue(unknown.getEndResult().getAsString().contains("has no operation \"Get Everything\""));
	}

	@Test
	void mimeAdapterReadsALongRunOfCarriageReturns() throws Exception {
		// A round trip on a single-part message.
		deploy(deployments, "EngineMime", "Mail", Map.of(
				"Processes/RoundTrip.wrf", process(action(1, "Parse", "iXadapter", "adapter", "Mail/Adapters/Mime.fa",
						"action", "FromBytesWithHeaders"), action(2, "Write", "iXadapter", "adapter", "Mail/Adapters/Mime.fa",
						"action", "ToBytesWithHeaders")),
				"Adapters/Mime.fa", "<adapter code=\"de.lanritro.integration.adapter.mimemultipart.Adapter\"/>"));
		// 100,000 carriage returns without line feeds, then "x\r\nend".
		String message = "content-type: text/plain\r\n\r\n" + "\r".repeat(100_000) + "x\r\nend";

		// The message must come back unchanged.
		assertEquals(message, run("EngineMime", "Mail/Processes/RoundTrip.wrf", message).getEndResult().getAsString());
	}

	@Test
	void processAndStepsSendTheirEventsToTheProfilers() throws Exception {
		// Start followed by a Stop with status 7.
		deploy(deployments, "EngineProfiling", "Orders", Map.of(
				"Processes/Status.wrf", process(action(1, "Start", ""), action(2, "Stop", "", "statuscode", "7"))));

		X4engine engine = run("EngineProfiling", "Orders/Processes/Status.wrf", "<in/>");

		// Polls until three after-events for this instance are recorded: one for the process and
		// one each for its two steps.
		waitFor(() -> events(engine, AfterExecution.class).size() == 3);
		// Filtered by this engine's instance id, so events from other tests do not count.
		List<BeforeExecution> before = events(engine, BeforeExecution.class);
		List<AfterExecution> after = events(engine, AfterExecution.class);
		assertEquals(3, before.size());
		// The first before-event is the process's, and its path has the repository in front of the
		// path passed to run.
		assertEquals("EngineProfiling/Orders/Processes/Status.wrf", before.get(0).getCallstack().getProcessPath());
		// The remaining before-events are the steps, in execution order.
		assertEquals(List.of("Start", "Stop"), before.stream().skip(1).map(e -> e.getCallstack().getTechnicalName()).toList());
		// Queue order: Start's after-event with status 1, Stop's with 7, then the process's own
		// with its end status 7.
		assertEquals(List.of(1, 7, 7), after.stream().map(AfterExecution::getStatus).toList());
	}

	@Test
	void runningProcessesAreListedStoppedAndTerminated() throws Exception {
		// Ping and Pong transition into each other, so the process never ends on its own.
		deploy(deployments, "EngineLoop", "Orders", Map.of("Processes/Loop.wrf",
				"<Workflow id=\"0b9d2a6e-3c41-4f0e-8d7a-5e2b1c4f6a90\"><Actions>" + action(1, "Ping", "") + action(2, "Pong", "")
						+ "</Actions><Transitions>" + transition(1, 2) + transition(2, 1) + "</Transitions></Workflow>"));
		List<X4engine> engines = List.of(loop(), loop());
		// Each engine runs on its own thread, because execute returns only when the process ends.
		List<Thread> threads = engines.stream().map(e -> new Thread(e::execute)).toList();
		threads.forEach(Thread::start);

		// Counts every running process, so it relies on no other process being left running.
		waitFor(() -> management.getProcesses().size() == 2);
		// The listed ids are exactly the two engines' instance ids.
		assertEquals(engines.stream().map(e -> e.getEngineContext().getId()).collect(Collectors.toSet()),
				management.getProcesses().stream().map(ProcessInstanceInformation::getId).collect(Collectors.toSet()));
		// One instance is stopped and the other terminated.
		management.stopProcess(engines.get(0).getEngineContext().getId());
		management.terminateProcess(engines.get(1).getEngineContext().getId());
		// Waits up to 10 s for each thread and requires it to have ended.
		for (Thread thread : threads) {
			thread.join(10_000);
			assertFalse(thread.isAlive());
		}

		// Both instances end with STOPPED_STATUS, whether stopped or terminated.
		assertEquals(List.of(X4engine.STOPPED_STATUS, X4engine.STOPPED_STATUS), engines.stream().map(X4engine::getEndStatus).toList());
		// Ended instances drop out of the list.
		assertTrue(management.getProcesses().isEmpty());
		// Once an instance has ended, its id is unknown and stopping it throws.
		assertThrows(IllegalArgumentException.class, () -> management.stopProcess(engines.get(0).getEngineContext().getId()));
	}

	/**
	 * Creates a Loop instance without executing it.
	 */
	private static X4engine loop() {
		// The input bytes use the platform charset with no encoding or content type; "<in/>" is
		// plain ASCII.
		return X4engineFactory.createProcessInstance("EngineLoop", "Orders/Processes/Loop.wrf", null, new HashMap<>(),
				X4DocumentFactory.createX4Document("<in/>".getBytes(), null, null), null);
	}

	/**
	 * A failing subprocess call leaves a savepoint. Resuming it after a fixed deployment finishes
	 * the run, and deleting a savepoint removes it.
	 */
	@Test
	void failedActionLeavesASavepointThatResumesFromThatAction() throws Exception {
		// Copied into a HashMap so files can be added for the second deployment.
		Map<String, String> files = new HashMap<>(Map.of("Processes/Main.wrf", process(action(1, "Start", ""),
				action(2, "Call", "iXworkflow", "workflow", "Orders/Processes/Later.wrf"),
				action(3, "Stop", "", "statuscode", "0"))));
		deploy(deployments, "EngineResume", "Orders", files);

		// Main calls Later.wrf, which is not deployed yet, so the run fails with -1.
		X4engine failed = run("EngineResume", "Orders/Processes/Main.wrf", "<order>1</order>");
		assertEquals(-1, failed.getEndStatus());
		// Savepoints are filtered by repository so those of other tests are ignored.
		SavepointInfo savepoint = savepointsOf("EngineResume").get(0);
		// The savepoint resumes at action 2, the failed Call.
		assertEquals(2, savepoint.getNextAction().getActionId());
		// Management lists savepoint ids as strings.
		assertTrue(management.getSavepoints().stream().anyMatch(s -> s.getId().equals(savepoint.getId().toString())));

		// The fixed Later ends with status 3, which marks the resumed run below.
		files.put("Processes/Later.wrf", process(action(1, "Stop", "", "statuscode", "3")));
		// Broken calls Gone.wrf, which is never deployed, so running it leaves a new savepoint.
		files.put("Processes/Broken.wrf", process(action(1, "Call", "iXworkflow", "workflow", "Orders/Processes/Gone.wrf")));
		// Deployed into a new subfolder, so the first archive is not overwritten in place.
		deploy(Files.createDirectory(deployments.resolve("fixed")), "EngineResume", "Orders", files);
		// Resuming gives no result here; the run is detected through the profiling events.
		management.resumeSavepoint(savepoint.getId().toString());

		// Any after-event with status 3 counts; only the fixed Later produces that status in this
		// class.
		waitFor(() -> EVENTS.stream().anyMatch(e -> e instanceof AfterExecution a && a.getStatus() == 3));
		// A successful resume removes the savepoint.
		assertTrue(savepointsOf("EngineResume").isEmpty());

		run("EngineResume", "Orders/Processes/Broken.wrf", "<order>2</order>");
		// Deletes the one savepoint left by Broken.
		management.deleteSavepoint(savepointsOf("EngineResume").get(0).getId().toString());
		assertTrue(savepointsOf("EngineResume").isEmpty());
	}

	/**
	 * Checks a stylesheet action that uses an include, a document() lookup and Java extension
	 * functions, a Latin-1 input, and a stylesheet that is not well-formed.
	 */
	@Test
	void stylesheetActionTransformsTheDocumentOrFailsWithASavepoint() throws Exception {
		// Opening tag shared by all stylesheets; t maps to the TimeHelper extension class and is
		// kept out of the output.
		String stylesheet = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" "
				+ "xmlns:t=\"java:de.lanritro.xsl.TimeHelper\" exclude-result-prefixes=\"t\">";
		// Order.xsl includes ../Shared/Due.xsl relative to its own folder and reads the price
		// through an xstore: URL. Broken.xsl never closes its template or stylesheet.
		deploy(deployments, "EngineXsl", "Orders", Map.of(
				"Processes/Map.wrf", process(action(1, "Start", ""), action(2, "Map", "iXtransform", "XSL", "Orders/Transformations/Order.xsl"),
						action(3, "Stop", "", "statuscode", "0")),
				"Processes/Broken.wrf", process(action(1, "Map", "iXtransform", "XSL", "Orders/Transformations/Broken.xsl")),
				"Transformations/Order.xsl", stylesheet + "<xsl:include href=\"../Shared/Due.xsl\"/><xsl:template match=\"order\">"
						+ "<invoice ref=\"{@id}\" price=\"{document('xstore://Orders/Data/Prices.xml')/price}\"><xsl:call-template name=\"due\"/>"
						+ "</invoice></xsl:template></xsl:stylesheet>",
				"Data/Prices.xml", "<price>12.50</price>",
				"Shared/Due.xsl", stylesheet + "<xsl:template name=\"due\"><xsl:attribute name=\"due\" "
						+ "select=\"t:format('yyyy-MM-dd', t:addDay(t:parse('dd.MM.yyyy', @date), 30))\"/></xsl:template></xsl:stylesheet>",
				"Transformations/Broken.xsl", stylesheet + "<xsl:template match=\"/\">"));

		// The order carries the id and a date in dd.MM.yyyy format.
		X4engine mapped = run("EngineXsl", "Orders/Processes/Map.wrf", "<order id=\"7\" date=\"15.01.2024\"/>");
		assertEquals(0, mapped.getEndStatus());
		// 15.01.2024 plus 30 days is 2024-02-14, because January has 31 days; the price 12.50
		// comes from Prices.xml.
		assertTrue(mapped.getEndResult().getAsString().endsWith("<invoice ref=\"7\" price=\"12.50\" due=\"2024-02-14\"/>"), mapped.getEndResult().getAsString());

		// a document in another encoding than UTF-8, without an XML declaration that names it
		X4engine latin1 = X4engineFactory.createProcessInstance("EngineXsl", "Orders/Processes/Map.wrf", null, new HashMap<>(), X4DocumentFactory
				.createX4Document("<order id=\"\u00fc\" date=\"15.01.2024\"/>".getBytes(StandardCharsets.ISO_8859_1), "ISO-8859-1", "text/xml"), null);
		// The encoding is given as ISO-8859-1 and the content type as text/xml.
		latin1.execute();
		// The ü must survive the transformation, which needs the declared encoding to be used.
		assertTrue(latin1.getEndResult().getAsString().contains("ref=\"\u00fc\""), latin1.getEndResult().getAsString());

		// The stylesheet that is not well-formed fails the run.
		assertEquals(-1, run("EngineXsl", "Orders/Processes/Broken.wrf", "<order id=\"8\"/>").getEndStatus());
		// The savepoint resumes at action 1, the failed Map.
		assertEquals(1, savepointsOf("EngineXsl").get(0).getNextAction().getActionId());
	}

	/**
	 * Keeps only savepoints whose start process has repository as its user id.
	 */
	private static List<SavepointInfo> savepointsOf(String repository) {
		return Log.listAllSavepoints().stream().filter(s -> s.getStartProcess().getUserId().equals(repository)).toList();
	}

	/**
	 * Runs with an empty, mutable context map.
	 */
	private static X4engine run(String repository, String process, String input) {
		return run(repository, process, input, new HashMap<>());
	}

	private static X4engine run(String repository, String process, String input, Map<String, Object> context) {
		// The input is encoded and declared as UTF-8 text/xml.
		X4engine engine = X4engineFactory.createProcessInstance(repository, process, null, context,
				X4DocumentFactory.createX4Document(input.getBytes(StandardCharsets.UTF_8), "UTF-8", "text/xml"), null);
		// Executes on the calling thread; callers read the end status and result from the returned
		// engine.
		engine.execute();
		return engine;
	}

	/**
	 * type must be BeforeExecution or AfterExecution, because any other type is cast to
	 * AfterExecution.
	 */
	private static <T> List<T> events(X4engine engine, Class<T> type) {
		// Keeps queue order, and keeps only events whose process instance id equals this engine's
		// id.
		return EVENTS.stream().filter(type::isInstance).map(type::cast)
				.filter(e -> engine.getEngineContext().getId().equals(type == BeforeExecution.class
						? ((BeforeExecution) e).getProcessInstanceId() : ((AfterExecution) e).getProcessInstanceId()))
				.toList();
	}

	/**
	 * Polls up to 500 times, 20 ms apart, which is about 10 s.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		// Checks once more, so a condition that never holds fails the test.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Appends each process and step event to EVENTS from whichever thread reports it; the queue is
	 * concurrent.
	 */
	private static class Recorder implements ProcessProfiling, ProcessStepProfiling {

		@Override
		public void beforeProcessExecution(BeforeExecution event) {
			EVENTS.add(event);
		}

		@Override
		public void afterProcessExecution(AfterExecution event) {
			EVENTS.add(event);
		}

		@Override
		public void beforeProcessStepExecution(BeforeExecution event) {
			EVENTS.add(event);
		}

		@Override
		public void afterProcessStepExecution(AfterExecution event) {
			EVENTS.add(event);
		}
	}
}
