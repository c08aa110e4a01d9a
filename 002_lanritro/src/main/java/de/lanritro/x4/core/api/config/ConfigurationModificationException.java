/*
 * Checked exception, so callers of updateConfiguration must handle a rejected change; the
 * constructors only pass message and cause on.
 */
package de.lanritro.x4.core.api.config;

/**
 * Thrown when a configuration cannot be changed.
 */
public class ConfigurationModificationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConfigurationModificationException() {
        super();
    }

    public ConfigurationModificationException(String message) {
        super(message);
    }

    public ConfigurationModificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
