package de.lanritro.x4.server.shared.exception.project.validation;

/**
 * A project structure operation (create, include, delete, move, copy, rename) is refused.
 */
public class ProjectValidationException extends Exception {

    private static final long serialVersionUID = 4622810386502957011L;

    public ProjectValidationException(String message) {
        super(message);
    }

    public ProjectValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
