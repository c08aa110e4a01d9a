package de.lanritro.x4.server.exceptions;

/**
 * A project or one of its files could not be accessed. Unchecked, because callers of
 * ProjectExplorer.read do not all declare it.
 */
public class ProjectException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ProjectException(final String message) {
		super(message);
	}
}
