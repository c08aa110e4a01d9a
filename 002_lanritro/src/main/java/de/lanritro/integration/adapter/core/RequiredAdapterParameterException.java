package de.lanritro.integration.adapter.core;

/**
 * Thrown by an adapter operation when a parameter it needs has no value.
 */
public class RequiredAdapterParameterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RequiredAdapterParameterException(String message) {
		super(message);
	}
}
