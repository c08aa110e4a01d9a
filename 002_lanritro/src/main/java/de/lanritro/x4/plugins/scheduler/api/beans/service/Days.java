package de.lanritro.x4.plugins.scheduler.api.beans.service;

/**
 * The days of the week, numbered as Quartz cron expressions number them (Sunday is 1).
 */
public enum Days {
	SUNDAY(1), MONDAY(2), TUESDAY(3), WEDNESDAY(4), THURSDAY(5), FRIDAY(6), SATURDAY(7);

	private final int dayNumber;

	private Days(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public int getDayNumber() {
		return dayNumber;
	}
}
