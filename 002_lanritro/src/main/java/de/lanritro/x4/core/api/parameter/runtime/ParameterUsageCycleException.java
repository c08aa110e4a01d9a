/*
 * Signals a cyclic parameter usage; as a ParameterUsageException subtype, one catch handles it
 * with unknown-parameter failures.
 */
package de.lanritro.x4.core.api.parameter.runtime;

public class ParameterUsageCycleException extends ParameterUsageException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -7029405324666797767L;

	/**
	 * Each constructor passes its message and cause unchanged to the parent exception.
	 */
	public ParameterUsageCycleException() {
		super();
	}

	public ParameterUsageCycleException(String message) {
		super(message);
	}

	public ParameterUsageCycleException(Throwable cause) {
		super(cause);
	}

	public ParameterUsageCycleException(String message, Throwable cause) {
		super(message, cause);
	}

}
