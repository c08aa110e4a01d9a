/*
 * Unchecked error, raised when no authenticated user is available for the current context.
 */
package de.lanritro.x4.auth.api.exception;

public class AuthenticationContextException extends RuntimeException {

	private static final long serialVersionUID = 2356179976522611286L;

	public AuthenticationContextException(String message) {
		super(message);
	}
}
