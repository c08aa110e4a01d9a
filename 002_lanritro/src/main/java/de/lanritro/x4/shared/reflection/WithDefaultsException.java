/*
 * Unchecked wrapper for failures while building or applying default values.
 */
package de.lanritro.x4.shared.reflection;

public class WithDefaultsException extends RuntimeException {
        
    private static final long serialVersionUID = -735932492880682177L;

    public WithDefaultsException(String message, Throwable cause) {
        super(message, cause);
    }
}
