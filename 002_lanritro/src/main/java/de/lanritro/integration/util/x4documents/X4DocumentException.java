package de.lanritro.integration.util.x4documents;

/**
 * A document could not be made or read.
 */
public class X4DocumentException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public X4DocumentException(String message) {
		super(message);
	}

	public X4DocumentException(Throwable cause) {
		super(cause);
	}
}
