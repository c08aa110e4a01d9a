package de.lanritro.x4.plugins.scheduler.api.exceptions;

/**
 * An expression in a change request is not valid. Unchecked: the adapters of part 002 catch it
 * beside ConfigurationModificationException although their controllers do not declare it.
 */
public class WrongExpressionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WrongExpressionException(String message) {
		super(message);
	}
}
