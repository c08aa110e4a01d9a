/*
 * Quartz job that takes the SchedulerExecutionContext stored under EXECUTION_CONTEXT, builds its
 * process and runs it. Any failure is wrapped in SchedulerProcessExecutionException naming the
 * process.
 */
package de.lanritro.x4.plugins.scheduler.runtime;

import de.lanritro.x4.plugins.scheduler.api.exceptions.SchedulerProcessExecutionException;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class SchedulerJob implements Job
{
	public final static String EXECUTION_CONTEXT = "executionContext";

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		// SchedulerStarter puts the context into the job detail's data map under this key. The
		// merged map also includes trigger data.
		SchedulerExecutionContext scheduledExecution = (SchedulerExecutionContext) context.getMergedJobDataMap().get(
				EXECUTION_CONTEXT);

		try {
			scheduledExecution.buildExecutionProcess().execute();
		} catch (Exception e) {
			throw new SchedulerProcessExecutionException(String.format("Problems executing the process '%s':  %s", scheduledExecution
					.getConfiguration().getProcess(), e.getMessage()), e);
		}
	}
}
