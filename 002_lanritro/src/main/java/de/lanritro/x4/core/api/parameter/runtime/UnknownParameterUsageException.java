/*
 * Signals that a used project parameter does not exist; as a ParameterUsageException subtype, one
 * catch handles it with cycles.
 */
package de.lanritro.x4.core.api.parameter.runtime;

public class UnknownParameterUsageException extends ParameterUsageException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -4999822242999351686L;

	/**
	 * Each constructor passes its message and cause unchanged to the parent exception.
	 */
	public UnknownParameterUsageException() {
		super();
	}

	public UnknownParameterUsageException(String message) {
		super(message);
	}

	public UnknownParameterUsageException(Throwable cause) {
		super(cause);
	}

	public UnknownParameterUsageException(String message, Throwable cause) {
		super(message, cause);
	}

}
