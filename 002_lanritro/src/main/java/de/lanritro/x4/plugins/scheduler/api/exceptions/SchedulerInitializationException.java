package de.lanritro.x4.plugins.scheduler.api.exceptions;

/**
 * A scheduler or a scheduled process could not be set up.
 */
public class SchedulerInitializationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SchedulerInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
