package de.lanritro.integration.util.config;

/**
 * A class named in the settings cannot be used for what it is named for.
 */
public class X4ConfigurationError extends Error {

    private static final long serialVersionUID = -4410232860622208137L;

    public X4ConfigurationError(final String message) {
        super(message);
    }
}
