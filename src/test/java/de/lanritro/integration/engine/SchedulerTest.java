/*
 * Deploys one project with a schedule, records the path of each process the profiling service
 * announces before it runs, and checks how often each path was started. The static setup must keep
 * its order: point the configuration at a temporary directory, initialize it, register and start
 * the recording profiling, deploy, look up the schedule id, then start the server and signal the
 * loaded licence. All tests share STARTED and scheduleId. Schedule changes made through
 * SchedulesService stay in place for later tests, so the expression test puts the Never entry back
 * in a finally block.
 */
package de.lanritro.integration.engine;

import static de.lanritro.integration.engine.Deployments.action;
import static de.lanritro.integration.engine.Deployments.deploy;
import static de.lanritro.integration.engine.Deployments.process;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.config.ConfigurationManagers;
import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.config.ConfigurationPluginHost;
import de.lanritro.x4.core.profiling.ProcessProfilingService;
import de.lanritro.x4.core.profiling.ProcessProfilingServiceLookup;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.Schedule;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleResponse;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionConfig;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.MonthlyConfiguration;
import de.lanritro.x4.plugins.scheduler.runtime.SchedulerStartupExecution;
import de.lanritro.x4.plugins.scheduler.runtime.SchedulesController;
import de.lanritro.x4.plugins.scheduler.runtime.SchedulesService;
import de.lanritro.x4.starter.StarterPluginHost;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import jakarta.xml.bind.JAXBContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project's schedule starts its processes: startup entries once the licence is loaded, cron
 * entries when their expression fires; changes made through the schedules service take effect.
 */
class SchedulerTest {

	/**
	 * Ids of the two cron entries in the deployed schedule. Change requests use them to address an
	 * entry, and responses are filtered by them.
	 */
	private static final String CRON = "22222222-2222-4222-8222-222222222222";
	private static final String NEVER = "33333333-3333-4333-8333-333333333333";
	/**
	 * A concurrent queue, because the profiling callback adds to it while the test thread streams
	 * over it.
	 */
	private static final Queue<String> STARTED = new ConcurrentLinkedQueue<>();
	/**
	 * Project id of the "Scheduled" repository, used as the schedule id in every service and
	 * controller call.
	 */
	private static String scheduleId;

	@TempDir
	static Path x4Directory;

	@TempDir
	static Path deployments;

	@BeforeAll
	static void startSchedules() throws Exception {
		// Set before the configuration host is initialized on the next line, so configuration
		// lives under the temporary directory.
		System.setProperty("x4.directory", x4Directory.toString());
		ConfigurationPluginHost.INSTANCE.initialize();
		ProcessProfilingService profiling = (ProcessProfilingService) ProcessProfilingServiceLookup.getProcessProfilingService();
		// Only the process path is recorded, before execution, so a count includes runs that have
		// started but not yet finished.
		profiling.registerProcessProfiling(Set.of(new ProcessProfiling() {
			@Override
			public void beforeProcessExecution(BeforeExecution event) {
				STARTED.add(event.getCallstack().getProcessPath());
			}

			@Override
			public void afterProcessExecution(AfterExecution event) {
			}
		}));
		profiling.start();
		// The schedule holds three entries: a startup entry; the Tick cron, whose seven fields are
		// all wildcards or '?', so it fires every second; and an inactive Never cron at second 0,
		// minute 30, hour 8 on weekdays 2 and 4.
		deploy(deployments, "Scheduled", "Jobs", Map.of(
				"Processes/AtStart.wrf", process(action(1, "Stop", "", "statuscode", "0")),
				"Processes/Tick.wrf", process(action(1, "Stop", "", "statuscode", "0")),
				"Processes/Never.wrf", process(action(1, "Stop", "", "statuscode", "0")),
				"Processes/Read.wrf", process(action(1, "Read", "iXadapter", "adapter", "Jobs/Adapters/Schedules.fa",
						"action", "Get Schedule by Id", "structured", "true")),
				"Adapters/Schedules.fa", "<adapter code=\"de.lanritro.x4.plugins.scheduler.runtime.SchedulesAdapter\"/>",
				"Monitoring.profiling", "<Profiling active=\"true\"><Processes filterType=\"include\"/></Profiling>",
				"Jobs.schedule", "<Schedule>"
						+ "<Startup id=\"11111111-1111-4111-8111-111111111111\" name=\"AtStart\" process=\"Processes/AtStart.wrf\" active=\"true\">"
						+ "<Parameter key=\"who\" value=\"startup\"/></Startup>"
						+ "<Cron id=\"" + CRON + "\" name=\"Tick\" process=\"Processes/Tick.wrf\" active=\"true\" cronExpression=\"* * * * * ? *\"/>"
						+ "<Cron id=\"" + NEVER + "\" name=\"Never\" process=\"Processes/Never.wrf\" active=\"false\""
						+ " cronExpression=\"0 30 8 ? * 2,4 *\"/></Schedule>"));
		// orElseThrow makes setup fail if the deploy registered no schedule for the "Scheduled"
		// repository.
		scheduleId = ConfigurationManagers.getConfigurationManager(Schedule.class).getConfigurations().stream()
				.filter(e -> e.getRepositoryName().equals("Scheduled")).findFirst().orElseThrow().getProjectId().toString();
		StarterPluginHost.INSTANCE.serverStarted();
		// Startup entries run once the licence is signalled as loaded, so the first test expects
		// exactly one AtStart start.
		SchedulerStartupExecution.INSTANCE.licenseLoaded();
	}

	@AfterAll
	static void stopSchedules() {
		StarterPluginHost.INSTANCE.serverShutdown();
	}

	@Test
	void startupAndActiveCronEntriesRunTheirProcessesUntilTheCronIsSwitchedOff() throws Exception {
		// Two Tick starts show that the cron fires repeatedly. Never stays at zero because it was
		// deployed inactive.
		waitFor(() -> count("Scheduled/Jobs/Processes/Tick.wrf") >= 2);
		assertEquals(1, count("Scheduled/Jobs/Processes/AtStart.wrf"));
		assertEquals(0, count("Scheduled/Jobs/Processes/Never.wrf"));

		SchedulesService service = new SchedulesService();
		// The request carries only the entry's id and its active flag, and the read-back below
		// confirms that the flag is now false.
		assertEquals(200, service.updateScheduleById(scheduleId,
				change("<Schedule><Crons><Cron id=\"" + CRON + "\" active=\"false\"/></Crons></Schedule>")).getStatus());
		ScheduleResponse schedule = new SchedulesController().findScheduleByIdWithExpressions(UUID.fromString(scheduleId)).orElseThrow();
		assertFalse(schedule.getCronExecutions().stream().filter(e -> e.getId().toString().equals(CRON)).findFirst().orElseThrow().getActive());

		// The 1.5 s pause lets a run triggered just before the switch-off be recorded. If the
		// one-second cron were still active, the next 2 s would add about two starts.
		Thread.sleep(1500);
		long ticks = count("Scheduled/Jobs/Processes/Tick.wrf");
		Thread.sleep(2000);
		assertEquals(ticks, count("Scheduled/Jobs/Processes/Tick.wrf"));
	}

	@Test
	void schedulesAreListedReadBackStructuredAndAWrongCronExpressionIsRefused() throws Exception {
		// At least one schedule, not exactly one, because another test deploys a second project.
		assertTrue(new SchedulesController().getSchedules().getSchedules().size() >= 1);
		// A value that is not cron syntax is refused with 500, and so is a change for a random,
		// unknown schedule id.
		assertEquals(500, new SchedulesService().updateScheduleById(scheduleId,
				change("<Schedule><Crons><Cron id=\"" + CRON + "\" cronExpression=\"every minute\"/></Crons></Schedule>")).getStatus());
		assertEquals(500, new SchedulesService().updateScheduleById(UUID.randomUUID().toString(),
				change("<Schedule/>")).getStatus());
		ScheduleResponse structured = new SchedulesController().findScheduleByIdWithConfigs(UUID.fromString(scheduleId)).orElseThrow();
		// The list also shows that the refused change left Tick's expression unchanged, and it
		// relies on the Never expression having been restored.
		assertEquals(List.of("* * * * * ? *", "0 30 8 ? * 2,4 *"),
				structured.getCronExecutions().stream().map(e -> e.getExpression()).toList());

		// Runs the Read process, which calls the schedules adapter's "Get Schedule by Id" with
		// structured output. The Never cron comes back as FixedTime 08:30:00 with a Daily form.
		X4engine read = X4engineFactory.createProcessInstance("Scheduled", "Jobs/Processes/Read.wrf", null, new HashMap<>(),
				X4DocumentFactory.createX4Document(("<Id>" + scheduleId + "</Id>").getBytes(StandardCharsets.UTF_8), "UTF-8", "text/xml"), null);
		read.execute();
		String schedule = read.getEndResult().getAsString();
		assertTrue(schedule.contains("<Id>" + scheduleId + "</Id>") && schedule.contains("name=\"AtStart\"")
				&& schedule.contains("name=\"Never\"") && schedule.contains("<FixedTime>08:30:00</FixedTime><Daily>"), schedule);

		// Applies a monthly form twice, with 1 and then 2 months, showing that a second change
		// replaces the first stored configuration.
		for (int months : new int[] { 1, 2 }) {
			assertEquals(200, new SchedulesService().updateScheduleById(scheduleId, change("<Schedule><Crons><CronConfig id=\"" + NEVER
					+ "\"><FixedTime>10:15:00</FixedTime><Monthly><DayOfMonth>1</DayOfMonth><RepetitionMonthCount>" + months
					+ "</RepetitionMonthCount></Monthly></CronConfig></Crons></Schedule>")).getStatus());
			CronExecutionConfig monthly = (CronExecutionConfig) new SchedulesController().findScheduleByIdWithConfigs(UUID.fromString(scheduleId))
					.orElseThrow().getCronExecutions().stream().filter(e -> e.getId().toString().equals(NEVER)).findFirst().orElseThrow();
			assertEquals(LocalTime.of(10, 15), monthly.getFixedTime());
			assertEquals(months, ((MonthlyConfiguration) monthly.getConfiguration()).getRepetitionMonthCount());
			assertEquals(1, ((MonthlyConfiguration) monthly.getConfiguration()).getDayOfMonth());
		}
	}

	@Test
	void aCronExpressionWithoutAStructuredFormIsReadBackWithoutAConfiguration() throws Exception {
		String expression = "0 30 8 ? */2 2,4 *";
		try {
			assertEquals(200, new SchedulesService().updateScheduleById(scheduleId,
					change("<Schedule><Crons><Cron id=\"" + NEVER + "\" cronExpression=\"" + expression + "\"/></Crons></Schedule>")).getStatus());
			CronExecutionConfig read = (CronExecutionConfig) new SchedulesController().findScheduleByIdWithConfigs(UUID.fromString(scheduleId))
					.orElseThrow().getCronExecutions().stream().filter(e -> e.getId().toString().equals(NEVER)).findFirst().orElseThrow();
			assertEquals(expression, read.getExpression());
			assertEquals(null, read.getConfiguration());
		} finally {
			// Restores the deployed expression whatever the assertions did; its status is not
			// checked.
			new SchedulesService().updateScheduleById(scheduleId,
					change("<Schedule><Crons><Cron id=\"" + NEVER + "\" cronExpression=\"0 30 8 ? * 2,4 *\"/></Crons></Schedule>"));
		}
	}

	@Test
	void aCronEntryWithAWrongExpressionLeavesTheOtherEntriesOfItsScheduleRunning() throws Exception {
		// A second project whose first cron has an invalid expression. Tock, listed after it, must
		// still start. Random ids keep these entries apart from those of the first project.
		deploy(deployments, "Misspelled", "Late", Map.of(
				"Processes/Tock.wrf", process(action(1, "Stop", "", "statuscode", "0")),
				"Monitoring.profiling", "<Profiling active=\"true\"><Processes filterType=\"include\"/></Profiling>",
				"Late.schedule", "<Schedule><Cron id=\"" + UUID.randomUUID() + "\" name=\"Typo\" process=\"Processes/Tock.wrf\" active=\"true\""
						+ " cronExpression=\"every minute\"/><Cron id=\"" + UUID.randomUUID() + "\" name=\"Tock\" process=\"Processes/Tock.wrf\""
						+ " active=\"true\" cronExpression=\"* * * * * ? *\"/></Schedule>"));

		waitFor(() -> count("Misspelled/Late/Processes/Tock.wrf") >= 1);
	}

	private static ScheduleChangeRequest change(String xml) throws Exception {
		// Builds a new JAXB context on each call. The XML root must unmarshal to a
		// ScheduleChangeRequest, or the cast fails.
		return (ScheduleChangeRequest) JAXBContext.newInstance(ScheduleChangeRequest.class).createUnmarshaller()
				.unmarshal(new StringReader(xml));
	}

	private static long count(String process) {
		// Compares the full path the profiling reports, such as
		// "Scheduled/Jobs/Processes/Tick.wrf", which is the repository and project followed by the
		// deployed relative path.
		return STARTED.stream().filter(process::equals).count();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 s, and stops early once the condition holds.
		// The final assert re-evaluates it, so a timeout fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
