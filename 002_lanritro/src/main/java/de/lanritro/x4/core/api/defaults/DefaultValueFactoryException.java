package de.lanritro.x4.core.api.defaults;

/**
 * Exception which is thrown by a {@link DefaultValueFactory} which is unable to
 * create a value.
 */
public class DefaultValueFactoryException extends Exception {
    private static final long serialVersionUID = -4069883291248553245L;

    /**
     * This is checked, so DefaultValueFactory callers must catch or declare it.
     */
    public DefaultValueFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
