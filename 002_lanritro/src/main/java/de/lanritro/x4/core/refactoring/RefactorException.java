package de.lanritro.x4.core.refactoring;

/**
 * Wraps all calls to non-runtime exceptions during the model refactorings (Reflection, JAXB, etc.).
 * 
 */
public class RefactorException extends RuntimeException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = -1149025730773224171L;

	/**
	 * Constructor 
	 * @param message exception message 
	 * @param cause Wrapped exception
	 */
	public RefactorException(String message, Throwable cause) {
		// Keeps the checked cause, so callers can recover it with getCause.
		super(message, cause);
	}
	
	/**
	 * Constructor without custom error message
	 * @param cause Wrapped exception
	 */
	public RefactorException(Throwable cause) {
		// Unchecked, so it can escape lambdas and JAXB listener callbacks.
		super(cause);
	}
}
