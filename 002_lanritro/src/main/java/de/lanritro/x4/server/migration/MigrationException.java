package de.lanritro.x4.server.migration;

/**
 * Unchecked failure of a migration run.
 */
public class MigrationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MigrationException(Throwable cause) {
        // Throwable takes its message from cause.toString(), or null when the cause is null.
        super(cause);
    }

    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
