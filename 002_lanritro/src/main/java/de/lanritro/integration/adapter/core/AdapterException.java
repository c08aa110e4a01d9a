package de.lanritro.integration.adapter.core;

/**
 * Obsolete, should not be needed anymore.
 * @deprecated use {@link AdapterFrameworkException}
 */
@Deprecated(forRemoval = true, since = "7.0.0")
public class AdapterException extends AdapterFrameworkException {
	private static final long serialVersionUID = 1178833751743235989L;

	/**
	 * Instantiates a new adapter exception.
	 */
	public AdapterException(int reasonCode, String msg) {
		// The reason code goes only into the message as "(code) msg"; the status stays -1.
		super(reasonCode, msg);
	}

	/**
	 * Instantiates a new adapter exception.
	 */
	public AdapterException(String msg, Exception ex) {
		// The cause's static type is Exception, so the status stays -1 even for an
		// AdapterExecutionException.
		super(msg, ex);
	}

	/**
	 * Instantiates a new adapter exception.
	 */
	public AdapterException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new adapter exception.
	 */
	public AdapterException(int reasonCode, String msg, Exception ex) {
		super(reasonCode, msg, ex);
	}
}
