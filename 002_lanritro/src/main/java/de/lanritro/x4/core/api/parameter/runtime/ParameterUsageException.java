package de.lanritro.x4.core.api.parameter.runtime;

/**
 * <pre>
 * When a used projectparameter is:
 * - not existing
 * - cyclic
 * </pre>
 *
 * 
 */
public class ParameterUsageException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 987858271061628694L;

	/**
	 * A checked exception, so callers must catch or declare it. The subclasses separate the
	 * unknown and cyclic cases.
	 */
	public ParameterUsageException() {
		super();
	}

	public ParameterUsageException(String message) {
		super(message);
	}

	public ParameterUsageException(Throwable cause) {
		super(cause);
	}

	public ParameterUsageException(String message, Throwable cause) {
		super(message, cause);
	}

}
