/*
 * Unchecked error that carries only a message, for an invalid Keycloak configuration.
 */
package de.lanritro.x4.auth.api.exception;

public class InvalidKeycloackConfigurationException extends RuntimeException {

	private static final long serialVersionUID = -1305095590517932188L;

	public InvalidKeycloackConfigurationException(String message) {
		super(message);
	}
}
