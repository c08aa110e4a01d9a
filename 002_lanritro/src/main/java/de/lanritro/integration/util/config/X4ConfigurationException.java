package de.lanritro.integration.util.config;

/**
 * The configuration cannot be read.
 */
public class X4ConfigurationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public X4ConfigurationException(String message) {
        super(message);
    }

    public X4ConfigurationException(Throwable cause) {
        super(cause);
    }
}
