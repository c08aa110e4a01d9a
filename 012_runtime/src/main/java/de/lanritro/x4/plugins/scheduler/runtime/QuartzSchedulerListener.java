package de.lanritro.x4.plugins.scheduler.runtime;

import org.quartz.listeners.SchedulerListenerSupport;

/**
 * Registers the starter's executions once its Quartz scheduler has started.
 */
public class QuartzSchedulerListener extends SchedulerListenerSupport
{
	private final SchedulerStarter starter;

	public QuartzSchedulerListener(SchedulerStarter starter)
	{
		this.starter = starter;
	}

	@Override
	public void schedulerStarted()
	{
		starter.startSchedule();
	}
}
