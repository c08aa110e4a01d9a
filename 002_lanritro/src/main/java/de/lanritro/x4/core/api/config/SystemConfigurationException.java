/*
 * Unchecked wrapper that keeps both a message and the underlying cause of a system configuration
 * failure.
 */
package de.lanritro.x4.core.api.config;

public class SystemConfigurationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SystemConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
