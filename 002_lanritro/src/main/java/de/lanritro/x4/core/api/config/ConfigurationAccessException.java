package de.lanritro.x4.core.api.config;

/**
 * Exception extending {@link ConfigurationModificationException} which is thrown on Access Errors
 */
public class ConfigurationAccessException extends ConfigurationModificationException {

    /**
     * Fixed serialVersionUID. Because this extends ConfigurationModificationException, handlers
     * catching modification failures also receive access and access-denied errors.
     */
    private static final long serialVersionUID = 2339627307153136751L;

    /**
     * Constructs a new {@code ConfigurationAccessException} with {@code null} as its detail message.
     */
    public ConfigurationAccessException() {
        super();
    }

    /**
     * Constructs a new {@code ConfigurationAccessException} with the specified detail message.
     *
     * @param s the detail message. The detail message is saved for later retrieval by the {@link #getMessage()} method.
     */
    public ConfigurationAccessException(final String s) {
        super(s);
    }

}
