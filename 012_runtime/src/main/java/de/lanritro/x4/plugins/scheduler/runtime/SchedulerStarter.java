/*
 * Runs the executions of one schedule. open stores the schedule and the builder factory, then
 * creates and starts a private in-memory Quartz scheduler. startSchedule registers each active
 * execution: cron executions become Quartz jobs with a cron trigger, and startup executions go to
 * the shared SchedulerStartupExecution, which runs them once the license is loaded. startSchedule
 * uses the fields set by open, so open must be called first. close shuts the scheduler down.
 */
package de.lanritro.x4.plugins.scheduler.runtime;

import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.Schedule;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecution;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecution;
import de.lanritro.x4.plugins.scheduler.api.exceptions.SchedulerInitializationException;
import de.lanritro.x4.starter.api.ProjectContentBuilderFactory;
import de.lanritro.x4.starter.api.Starter;

import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulerStarter implements Starter<Schedule>
{

	private static final Logger LOGGER = LoggerFactory.getLogger(SchedulerStarter.class);

	private Scheduler scheduler;

	private QuartzSchedulerListener listener;

	private Schedule currentSchedule;

	private ProjectContentBuilderFactory factory;

	public SchedulerStarter()
	{
		this.listener = new QuartzSchedulerListener(this);
	}

	@Override
	public void open(Schedule configuration, ProjectContentBuilderFactory processBuilderFactory)
	{
		this.currentSchedule = configuration;
		this.factory = processBuilderFactory;
		createScheduler();
	}

	/**
	 * Registers the active executions of the schedule passed to {@link #open}.
	 */
	public void startSchedule()
	{
		setupSchedule(currentSchedule, factory);
	}

	private void setupSchedule(Schedule configuration, ProjectContentBuilderFactory processBuilderFactory)
	{
		// A null or empty execution list registers nothing, and the filter skips inactive
		// executions.
		if (configuration.getExecutionList() != null && !configuration.getExecutionList().isEmpty()) {
			configuration.getExecutionList().stream()
					.filter(ExecutionBase::getActive)
					.forEach(execution -> updateSingleExecution(processBuilderFactory, execution));
		}
	}

	private void updateSingleExecution(ProjectContentBuilderFactory processBuilderFactory, ExecutionBase execution)
	{
		// Dispatches on the runtime type. Any other subtype throws, and the exception escapes the
		// forEach in setupSchedule, so later executions in the list are not registered.
		if (execution instanceof CronExecution) {
			scheduleSingleExecution(processBuilderFactory, (CronExecution) execution);
		} else if (execution instanceof StartupExecution) {
			// Startup executions never reach Quartz. They are queued only while the startup
			// listener is still waiting, and they run when the license loads.
			SchedulerStartupExecution.INSTANCE.registertStartupTask(createNewExecutionFromConfiguration(execution, processBuilderFactory));
		} else {
			throw new IllegalArgumentException("Unsupported scheduler execution type");
		}
	}

	private void scheduleSingleExecution(ProjectContentBuilderFactory processBuilderFactory, CronExecution execution)
	{
		try {
			SchedulerExecutionContext schedulerExecutionContext = createNewExecutionFromConfiguration(execution, processBuilderFactory);

			// The job key is the execution id. If two executions share an id, scheduleJob throws a
			// SchedulerException, and a wrong expression a RuntimeException; both are only logged.
			JobDetail jobDetail = JobBuilder.newJob(SchedulerJob.class)
					.withIdentity(new JobKey(schedulerExecutionContext.getConfiguration().getId().toString()))
					.withDescription("Job for process " + schedulerExecutionContext.getConfiguration().getProcess())
					.setJobData(buildJobDataMapFromExecution(schedulerExecutionContext)).build();

			scheduler.scheduleJob(jobDetail, buildCronTrigger(execution, jobDetail));
		} catch (SchedulerException | RuntimeException e) {
			LOGGER.error(String.format("Problems when registering execution with id '%s'", execution.getId().toString()), e);
		}
	}

	private CronTrigger buildCronTrigger(CronExecution configuration, JobDetail jobDetail)
	{
		// The trigger name joins name and id, so name "nightly" with id X gives "nightly | X".
		// With fire-and-proceed, a missed firing runs once immediately and the normal cron
		// schedule then continues.
		TriggerBuilder<CronTrigger> builder = TriggerBuilder.newTrigger()
				.withIdentity(configuration.getName() + " | " + configuration.getId())
				.withSchedule(CronScheduleBuilder.cronSchedule(configuration.getExpression())
						.withMisfireHandlingInstructionFireAndProceed())
				.forJob(jobDetail);

			// Starting now means the first firing is the next cron match after registration.
			builder.startAt(new Date());
		return builder.build();
	}

	private JobDataMap buildJobDataMapFromExecution(SchedulerExecutionContext scheduledBasedExecution)
	{
		JobDataMap jobDataMap = new JobDataMap();
		// The context is stored as a live object, and SchedulerJob reads it back under the same
		// key.
		jobDataMap.put(SchedulerJob.EXECUTION_CONTEXT, scheduledBasedExecution);
		return jobDataMap;
	}

	@Override
	public void close()
	{
		try {
			// shutdown(true) waits for running jobs to finish. Failures are only logged, so close
			// does not throw.
			LOGGER.debug("Shutting down scheduler {}", scheduler.getSchedulerName());
			scheduler.shutdown(true);
		} catch (SchedulerException e) {
			LOGGER.error("Problems when removing scheduler configuration", e);
		}
	}

	private SchedulerExecutionContext createNewExecutionFromConfiguration(ExecutionBase execution, ProjectContentBuilderFactory processBuilderFactory)
	{
		// Every execution gets a fresh builder from the factory, so no two contexts share one.
		return new SchedulerExecutionContext(execution, processBuilderFactory.newProcessBuilder());
	}

	private void createScheduler()
	{
		Properties props = new Properties();
		// A random instance name gives each starter its own scheduler, because StdSchedulerFactory
		// returns an already registered scheduler when a name is reused.
		props.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, UUID.randomUUID().toString());
		props.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
		// Worker threads take the context class loader of the thread calling open, so jobs see the
		// same classes. Up to ten jobs can run at the same time.
		props.setProperty("org.quartz.threadPool.threadsInheritContextClassLoaderOfInitializingThread", "true");
		props.setProperty("org.quartz.threadPool.threadCount", "10");
		try {
			scheduler = new StdSchedulerFactory(props).getScheduler();
			scheduler.getListenerManager().addSchedulerListener(listener);
			// The listener is added before start so it sees the scheduler from the beginning. Any
			// failure here becomes SchedulerInitializationException.
			scheduler.start();

		} catch (SchedulerException e) {
			throw new SchedulerInitializationException(String.format("Problems during scheduler initialization : %s", e.getMessage()), e);
		}
	}

}
