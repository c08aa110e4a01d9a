package de.lanritro.integration.adapter.core;

/**
 * Indicates an exception in an {@link Adapter} implementation.
 * <p>
 * Contains optionally a reason code
 * </p>
 */
public class AdapterFrameworkException extends Exception {

	private static final long serialVersionUID = -1426003795655583706L;

	/** The status. */
	private int status = -1;

	/**
	 * Instantiates a new adapter exception.
	 *
	 * @param msg     the msg
	 * @param ex the ex
	 */
	public AdapterFrameworkException(String msg, Throwable ex) {
		super(msg, ex);
	}

	/**
	 * Instantiates a new adapter exception, using the status of the
	 * {@link AdapterExecutionException}.
	 *
	 * @param msg     the msg
	 * @param ex the ex
	 */
	public AdapterFrameworkException(String msg, AdapterExecutionException ex) {
		super(msg, ex);
		// Only this constructor copies a status; all others leave -1. A null ex throws
		// NullPointerException here.
		this.status = ex.getStatus();
	}

	/**
	 * Instantiates a new adapter exception.
	 *
	 * @param reasonCode            the reason code
	 * @param msg the msg
	 */
	public AdapterFrameworkException(int reasonCode, String msg) {
		// Code 5 with "timeout" gives the message "(5) timeout"; the code is not stored on its
		// own, and the status stays -1.
		super("(" + reasonCode + ") " + msg);
	}

	/**
	 * Instantiates a new adapter exception.
	 *
	 * @param msg the msg
	 */
	public AdapterFrameworkException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new adapter exception.
	 *
	 * @param reasonCode            the reason code
	 * @param msg            the msg
	 * @param ex the nested exception
	 */
	public AdapterFrameworkException(int reasonCode, String msg, Exception ex) {
		// Same "(code) msg" format as above, with the cause kept as well.
		super("(" + reasonCode + ") " + msg, ex);
	}

	/**
	 * The status of the execution exception.
	 * @return The status of the execution exception.
	 */
	public int getStatus() {
		return status;
	}

}
