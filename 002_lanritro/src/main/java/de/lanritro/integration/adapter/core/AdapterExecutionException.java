/*
 * Unchecked exception that carries an integer status next to its message or cause. The status is
 * fixed when the exception is built and read back through getStatus, which
 * AdapterFrameworkException copies when it wraps one.
 */
package de.lanritro.integration.adapter.core;

import com.google.common.base.Preconditions;

/**
 * Special exception thrown while executing an adapter method.
 *
 */
public class AdapterExecutionException extends RuntimeException {
	private static final long serialVersionUID = 5933242239808089996L;
	private final int status;

	public AdapterExecutionException(String msg, int status) {
		super(msg);
		// Only positive values are rejected, so zero passes too; a Guava check that fails throws
		// IllegalArgumentException.
		Preconditions.checkArgument(status <=0, "status must be negative");
		this.status = status;
	}

	public AdapterExecutionException(int status, Throwable cause) {
		super(cause);
		Preconditions.checkArgument(status <=0, "status must be negative");
		this.status = status;
	}

	/**
	 * Constructors without an explicit status use -1.
	 */
	public AdapterExecutionException(Throwable cause) {
		super(cause);
		this.status = -1;
	}

	public AdapterExecutionException(String msg, Throwable cause) {
		super(msg, cause);
		this.status = -1;
	}

	public AdapterExecutionException(String msg) {
		this(msg, -1);
	}

	public int getStatus() {
		return status;
	}
}
