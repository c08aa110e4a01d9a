package de.lanritro.integration.util.config;

/**
 * The configuration names something that cannot be used.
 */
public class X4ConfigurationError extends Error {
    private static final long serialVersionUID = 1L;

    public X4ConfigurationError(String message) {
        super(message);
    }
}
