/*
 * Configures the SQL profiler for a named in-memory H2 database with a one-day retention and no
 * periodic writes, registers it for process and step events, and deploys a project. In it, Main
 * calls Sub as step 2, and List queries executions through the profiler adapter. Tests run
 * processes synchronously, then use waitFor, which flushes the profiler and polls
 * SqlProcessAnalysing until the record is readable. The static profiler, the database and the
 * default time zone, switched to Europe/Berlin, are shared across tests; the zone is restored
 * after all of them.
 */
package de.lanritro.integration.engine;

import static de.lanritro.integration.engine.Deployments.action;
import static de.lanritro.integration.engine.Deployments.deploy;
import static de.lanritro.integration.engine.Deployments.process;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.ServerInformation;
import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;
import de.lanritro.x4.core.config.ConfigurationPluginHost;
import de.lanritro.x4.core.profiling.ProcessProfilingService;
import de.lanritro.x4.core.profiling.ProcessProfilingServiceLookup;
import de.lanritro.x4.plugins.profiler.ProcessAnalysingLookup;
import de.lanritro.x4.plugins.profiler.ProcessAnalysingPluginHost;
import de.lanritro.x4.plugins.profiler.api.ProcessAnalysingQueryBuilder;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessReference;
import de.lanritro.x4.plugins.sqlprofiling.SQLProfiler;
import de.lanritro.x4.plugins.sqlprofiling.SqlProcessAnalysing;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DatabaseProviderHolder;
import de.lanritro.x4.plugins.sqlprofiling.database.config.DatabaseCleanupJob;
import de.lanritro.x4.plugins.sqlprofiling.database.config.DatabaseVendor;
import de.lanritro.x4.plugins.sqlprofiling.database.config.DbProfilingInitializer;
import de.lanritro.x4.plugins.sqlprofiling.database.config.SqlProfilingConfigProvider;
import de.lanritro.x4.plugins.sqlprofiling.database.config.SqlProfilingConfiguration;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.h2.util.DateTimeUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Processes run by the engine are written to an H2 database by the SQL profiler and read back by
 * the SQL process analysing, through the profiler's plugin host and its adapter.
 */
class SqlProfilingTest {

	@TempDir
	static Path x4Directory;

	@TempDir
	static Path deployments;

	/**
	 * Static so that the static waitFor can flush it and stopProfiler can close it.
	 */
	private static SQLProfiler profiler;
	/**
	 * Captured at class initialization, before startProfiling changes the default, so stopProfiler
	 * can restore it.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private final SqlProcessAnalysing analysing = new SqlProcessAnalysing();

	@BeforeAll
	static void startProfiling() throws Exception {
		System.setProperty("x4.directory", x4Directory.toString());
		// a server outside UTC; the database takes the zone when the profiling connects
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		// Clears H2's cached calendar so that it picks up the new default zone.
		DateTimeUtils.resetCalendar();
		SqlProfilingConfiguration configuration = new SqlProfilingConfiguration();
		// With DB_CLOSE_DELAY=-1, H2 keeps the in-memory database while no connection is open, so
		// rows written through one connection are visible through later ones.
		configuration.setConnectionString("jdbc:h2:mem:sql-profiling;DB_CLOSE_DELAY=-1");
		configuration.setVendor(DatabaseVendor.H2);
		configuration.setKeepLogs(new TimeUnitField(1, TimeUnit.DAYS));
		configuration.setRunCleanUp(new TimeUnitField(1, TimeUnit.HOURS));
		// no periodic writes: the test flushes
		configuration.setWriteCycle(new TimeUnitField(0, TimeUnit.SECONDS));
		SqlProfilingConfigProvider.INSTANCE.setConfiguration(configuration);
		// Initializes the database before the profiler is registered and any event is written.
		new DbProfilingInitializer().initialize();

		ConfigurationPluginHost.INSTANCE.initialize();
		ProcessProfilingService service = (ProcessProfilingService) ProcessProfilingServiceLookup.getProcessProfilingService();
		profiler = new SQLProfiler();
		service.registerProcessProfiling(Set.of(profiler));
		// Step profiling is registered too, which gives Main's record its process steps.
		service.registerProcessStepProfiling(Set.of(profiler));
		service.start();
		// Main runs Start, then a Call of Sub as action 2, then Stop with statuscode 0. Sub stops
		// with statuscode 3. List calls the adapter's "List Process Executions" action.
		deploy(deployments, "Profiled", "Orders", Map.of(
				"Processes/Main.wrf", process(action(1, "Start", ""),
						action(2, "Call", "iXworkflow", "workflow", "Orders/Processes/Sub.wrf"),
						action(3, "Stop", "", "statuscode", "0")),
				"Processes/Sub.wrf", process(action(1, "Start", ""), action(2, "Stop", "", "statuscode", "3")),
				"Processes/List.wrf", process(action(1, "List", "iXadapter", "adapter", "Orders/Adapters/Profiler.fa",
						"action", "List Process Executions")),
				"Adapters/Profiler.fa", "<adapter code=\"de.lanritro.x4.plugins.profiler.ProcessProfilerAdapter\"/>",
				"Monitoring.profiling", "<Profiling active=\"true\"><Processes filterType=\"include\"/></Profiling>"));
	}

	@AfterAll
	static void stopProfiler() throws Exception {
		profiler.close();
		TimeZone.setDefault(ZONE);
		// Reset again so H2 drops the calendar of the Berlin zone.
		DateTimeUtils.resetCalendar();
	}

	@Test
	void executionsAndTheirSubprocessAreWrittenAndFoundByTheirFilters() throws Exception {
		// The engine context id is the process instance id under which the profiler stores the
		// run.
		UUID main = run("Orders/Processes/Main.wrf", "<in/>").getEngineContext().getId();

		ProcessInformation written = waitFor(() -> finished(main));
		assertEquals(ProcessStatus.FINISHED, written.getProcessStatus());
		assertEquals("Profiled/Orders/Processes/Main.wrf", written.getProcessPath());
		// At least three steps, one for each action of Main.
		assertTrue(written.getProcessSteps().size() >= 3, written.getProcessSteps().toString());
		assertTrue(written.getSelfTime().isPresent());

		// The subprocess is found by its parent reference: Main's id and step 2, the Call action.
		// present turns an empty result into null, so waitFor keeps polling.
		List<ProcessInformation> called = waitFor(() -> present(analysing.getProcesses(new ProcessAnalysingQueryBuilder()
				.withParentProcessReference(new ProcessReference(main, 2)).build()).getProcessExectutions()));
		assertEquals(1, called.size());
		ProcessInformation sub = called.get(0);
		assertEquals("Profiled/Orders/Processes/Sub.wrf", sub.getProcessPath());
		assertEquals(main, sub.getRootProcessInstanceId().orElseThrow());
		assertEquals(Set.of(main, sub.getProcessInstanceId()),
				Set.copyOf(ids(new ProcessAnalysingQueryBuilder().withRootProcessInstanceId(main))));
		// A trailing "%" makes the path filter match by prefix. Sub, although it ended with
		// statuscode 3, is listed as FINISHED and not as ERROR.
		assertTrue(ids(new ProcessAnalysingQueryBuilder().withProcessPath("Profiled/Orders/Processes/Sub%")
				.withProcessStatus(ProcessStatus.FINISHED)).contains(sub.getProcessInstanceId()));
		assertTrue(ids(new ProcessAnalysingQueryBuilder().withProcessPath("Profiled/Orders/Processes/Sub%")
				.withProcessStatus(ProcessStatus.ERROR)).isEmpty());
		// An unknown id yields an empty Optional rather than an exception.
		assertTrue(analysing.findProcessDetails(UUID.randomUUID()).isEmpty());
	}

	@Test
	void pluginHostMarksExecutionsLeftRunningOnThisHostAsCrashedAndItsAdapterListsExecutions() throws Exception {
		UUID lost = UUID.randomUUID();
		// Simulates a run left behind on this host: only a before event with RUNNING status,
		// written by the explicit flush.
		profiler.beforeProcessExecution(new BeforeExecution(UUID.randomUUID(), ProcessProfilingCallstack.builder()
				.withProcessInstanceId(lost).withProcessPath("Profiled/Orders/Processes/Lost.wrf").withModuleName("engine")
				.withTechnicalName("Lost.wrf").withDisplayName("Lost.wrf").build(),
				ZonedDateTime.now(), ServerInformation.getHostName(), ProcessStatus.RUNNING, 0));
		profiler.flush(false);
		assertEquals(ProcessStatus.RUNNING, analysing.findProcessDetails(lost).orElseThrow().getProcessStatus());

		// Initializing the plugin host sets the lookup to the SQL analysing and turns this host's
		// RUNNING records into ERROR, as the next asserts check.
		new ProcessAnalysingPluginHost().initialize();

		assertTrue(ProcessAnalysingLookup.INSTANCE.getProcessAnalysing() instanceof SqlProcessAnalysing);
		assertEquals(ProcessStatus.ERROR, analysing.findProcessDetails(lost).orElseThrow().getProcessStatus());
		// Queries through the adapter by instance id. The result must contain the lost run's id as
		// an attribute.
		X4engine list = run("Orders/Processes/List.wrf",
				"<Query><ProcessFilterById><ProcessInstanceId>" + lost + "</ProcessInstanceId></ProcessFilterById></Query>");
		assertEquals(0, list.getEndStatus());
		assertTrue(list.getEndResult().getAsString().contains("id=\"" + lost + "\""), list.getEndResult().getAsString());
	}

	@Test
	void aQueryInAnEncodingOtherThanUtf8IsReadByTheAdapter() {
		// Sets the lookup directly, so this test does not depend on the plugin host test having
		// run first.
		ProcessAnalysingLookup.INSTANCE.setProcessAnalysing(analysing);
		// The query contains "ä", encoded as ISO-8859-1 and declared with that charset. Only a
		// zero end status is required.
		X4engine list = X4engineFactory.createProcessInstance("Profiled", "Orders/Processes/List.wrf", null, new HashMap<>(),
				X4DocumentFactory.createX4Document(("<Query><ProcessFilterByPath><ProcessPath>Profiled/Orders/Processes/M\u00e4in.wrf</ProcessPath>"
						+ "</ProcessFilterByPath></Query>").getBytes(StandardCharsets.ISO_8859_1), "ISO-8859-1", "text/xml"), null);
		list.execute();
		assertEquals(0, list.getEndStatus());
	}

	@Test
	void cleanupRemovesFinishedExecutionsOlderThanTheKeptTime() throws Exception {
		UUID main = run("Orders/Processes/Main.wrf", "<in/>").getEngineContext().getId();
		waitFor(() -> finished(main));

		// With one day kept, a run that has just finished stays. After a 5 ms pause, a zero keep
		// time makes the same run old enough to be removed.
		new DatabaseCleanupJob(new TimeUnitField(1, TimeUnit.DAYS)).cleanupOlderThan(new TimeUnitField(1, TimeUnit.DAYS));
		assertTrue(analysing.findProcessDetails(main).isPresent());
		Thread.sleep(5);
		new DatabaseCleanupJob(new TimeUnitField(0, TimeUnit.MILLISECONDS)).run();
		assertTrue(analysing.findProcessDetails(main).isEmpty());
		// Checks the callstack table directly, showing that cleanup also removes the run's
		// callstack rows, not only what findProcessDetails reads.
		try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection();
				PreparedStatement callstacks = connection.prepareStatement("SELECT COUNT(*) FROM processprofilingcallstack WHERE processinstanceid = ?")) {
			callstacks.setObject(1, main);
			ResultSet count = callstacks.executeQuery();
			count.next();
			assertEquals(0, count.getInt(1));
		}
	}

	@Test
	void startTimesAreReadBackAsTheyHappenedOnAServerOutsideUtc() throws Exception {
		Instant before = Instant.now();
		UUID main = run("Orders/Processes/Main.wrf", "<in/>").getEngineContext().getId();
		ZonedDateTime started = waitFor(() -> finished(main)).getStartedAt();
		// With the Berlin default zone, a start time read back in the wrong zone would be off by
		// 60 or 120 minutes, well past the one-minute tolerance.
		assertTrue(Math.abs(Duration.between(before, started).toMinutes()) < 1, before + " " + started);
	}

	private List<UUID> ids(ProcessAnalysingQueryBuilder query) {
		return analysing.getProcesses(query.build()).getProcessExectutions().stream()
				.map(ProcessInformation::getProcessInstanceId).toList();
	}

	private ProcessInformation finished(UUID id) {
		// Null until finishedAt is present, so waitFor keeps polling while the run is only partly
		// written.
		return analysing.findProcessDetails(id).filter(p -> p.getFinishedAt().isPresent()).orElse(null);
	}

	/**
	 * Unchecked cast to the caller's element type. An empty list becomes null, the signal waitFor
	 * treats as "not yet".
	 */
	private static <T> T present(List<?> list) {
		@SuppressWarnings("unchecked")
		T result = list.isEmpty() ? null : (T) list;
		return result;
	}

	/**
	 * Events reach the profiler on the profiling thread; each try writes what has arrived.
	 */
	private static <T> T waitFor(Supplier<T> written) throws InterruptedException {
		// Up to 250 tries at 20 ms, about 5 s. Each try flushes before reading, since writes
		// happen only on flush.
		for (int i = 0; i < 250; i++) {
			profiler.flush(false);
			T value = written.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("not written");
	}

	private static X4engine run(String process, String input) {
		// Input is encoded as UTF-8 for the "Profiled" repository; execute runs before the engine
		// is returned, so callers can read its id and result.
		X4engine engine = X4engineFactory.createProcessInstance("Profiled", process, null, new HashMap<>(),
				X4DocumentFactory.createX4Document(input.getBytes(StandardCharsets.UTF_8), "UTF-8", "text/xml"), null);
		engine.execute();
		return engine;
	}
}
