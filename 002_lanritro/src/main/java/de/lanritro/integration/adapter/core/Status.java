/*
 * Mutable, serializable result code for an execution. It starts as OK, and each setter both stores
 * a code and sets hasBeenSet, so callers can tell a default OK from one set on purpose.
 */
package de.lanritro.integration.adapter.core;

import java.io.Serializable;

public class Status implements Serializable {
	private static final long serialVersionUID = -568655257635137675L;

	public static final int OK = 1;
	public static final int ERROR = -1;
	/**
	 * Zero lies between OK (1) and ERROR (-1).
	 */
	public static final int TIMEOUT_EXCEED = 0;

	private int internalStatus;
	private boolean hasBeenSet = false; // NOPMD: must be mutable

	public Status() {
		this.internalStatus = OK;
	}

	public boolean hasBeenSet() {
		return hasBeenSet;
	}

	public void setOk() {
		internalStatus = OK;
		hasBeenSet = true;
	}

	public void setError() {
		internalStatus = ERROR;
		hasBeenSet = true;
	}

	public void setTimeoutExceed() {
		internalStatus = TIMEOUT_EXCEED;
		hasBeenSet = true;
	}

	/**
	 * Any int is kept; a code other than the three constants matches only isEqualTo or getStatus.
	 */
	public void setStatus(int status) {
		internalStatus = status;
		hasBeenSet = true;
	}

	public boolean isOk() {
		return internalStatus == OK;
	}

	public boolean isError() {
		return internalStatus == ERROR;
	}

	public boolean isTimeoutExceed() {
		return internalStatus == TIMEOUT_EXCEED;
	}

	public boolean isEqualTo(int other) {
		return internalStatus == other;
	}

	public int getStatus() {
		return internalStatus;
	}
}
