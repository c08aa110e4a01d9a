/*
 * Unchecked, so it passes through methods without a throws clause; the second constructor also
 * keeps the failure's cause.
 */
package de.lanritro.x4.server.exceptions;

/**
 * A repository could not be accessed.
 */
public class RepositoryException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RepositoryException(final String message) {
		super(message);
	}

	public RepositoryException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
