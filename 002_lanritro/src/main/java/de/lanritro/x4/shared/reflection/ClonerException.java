package de.lanritro.x4.shared.reflection;

/**
 * An object could not be deep-copied by the {@link Cloner}.
 */
public class ClonerException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ClonerException(Throwable cause) {
        super(cause);
    }

    public ClonerException(String message, Throwable cause) {
        super(message, cause);
    }
}
