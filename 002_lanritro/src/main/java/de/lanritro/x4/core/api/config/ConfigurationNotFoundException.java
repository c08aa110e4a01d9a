/*
 * Unchecked exception carrying only a message about a configuration that was not found.
 */
package de.lanritro.x4.core.api.config;

public class ConfigurationNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConfigurationNotFoundException(String message) {
        super(message);
    }
}
