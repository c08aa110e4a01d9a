package de.lanritro.x4.plugins.datamodels.api;

/**
 * Unchecked, so callers of datamodel code need not declare it. The constructors mirror those of
 * RuntimeException.
 */
public class DatamodelException extends RuntimeException {

	/** Creates a new instance of <code>DatamodelException</code> without detail message. */
	public DatamodelException() {
	}

	/**
	 * Constructs an instance of <code>DatamodelException</code> with the specified detail message.
	 *
	 * @param message
	 *          the detail message.
	 * @param cause
	 *          the root cause
	 * @param enableSuppression
	 *          whether suppression is enabled
	 * @param writableStackTrace
	 *          whether the stack trace is writable
	 */
	public DatamodelException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// With enableSuppression false, suppressed exceptions are dropped. With writableStackTrace
		// false, no stack trace is recorded.
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Constructs an instance of <code>DatamodelException</code> with the specified detail message.
	 *
	 * @param message
	 *          the detail message.
	 * @param cause
	 *          the root cause
	 */
	public DatamodelException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs an instance of <code>DatamodelException</code> with the specified detail message.
	 *
	 * @param message
	 *          the detail message.
	 */
	public DatamodelException(String message) {
		super(message);
	}

	/**
	 * Constructs an instance of <code>DatamodelException</code> with the specified cause.
	 *
	 * @param cause
	 *          the root cause.
	 */
	public DatamodelException(Throwable cause) {
		super(cause);
	}

}
