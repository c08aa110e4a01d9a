package de.lanritro.x4.core.api.config;

/**
 * Exception extending {@link ConfigurationAccessException} which is thrown on Access Denied Errors
 */
public class ConfigurationAccessDeniedException extends ConfigurationAccessException {

    /**
     * Fixed serialVersionUID keeps serialized instances readable across builds. Changing it makes
     * previously serialized exceptions of this type fail to deserialize.
     */
    private static final long serialVersionUID = -5781021707413387463L;

    /**
     * Constructs a new {@code ConfigurationAccessDeniedException} with {@code null} as its detail message.
     */
    public ConfigurationAccessDeniedException() {
        super();
    }

    /**
     * Constructs a new {@code ConfigurationAccessDeniedException} with the specified detail message.
     *
     * @param s the detail message. The detail message is saved for later retrieval by the {@link #getMessage()} method.
     */
    public ConfigurationAccessDeniedException(final String s) {
        super(s);
    }

}
