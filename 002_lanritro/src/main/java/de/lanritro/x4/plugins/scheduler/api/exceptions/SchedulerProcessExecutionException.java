package de.lanritro.x4.plugins.scheduler.api.exceptions;

/**
 * A scheduled process failed while it ran.
 */
public class SchedulerProcessExecutionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SchedulerProcessExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
