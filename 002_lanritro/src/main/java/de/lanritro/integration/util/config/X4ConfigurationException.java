package de.lanritro.integration.util.config;

/**
 * The global settings could not be read or are invalid.
 */
public class X4ConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 2807443165478135296L;

    public X4ConfigurationException(final String message) {
        super(message);
    }

    public X4ConfigurationException(final Throwable cause) {
        super(cause);
    }
}
