/*
 * Empty abstract base that the daily, monthly and yearly configurations extend, so one field can
 * hold any of them.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

public abstract class CronConfiguration {

}
