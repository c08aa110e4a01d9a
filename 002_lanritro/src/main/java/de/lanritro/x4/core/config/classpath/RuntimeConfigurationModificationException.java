/*
 * Unchecked exception that carries a message and the underlying cause of a failed runtime
 * configuration change.
 */
package de.lanritro.x4.core.config.classpath;

public class RuntimeConfigurationModificationException extends RuntimeException {

    private static final long serialVersionUID = -8945117946061852410L;

    public RuntimeConfigurationModificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
