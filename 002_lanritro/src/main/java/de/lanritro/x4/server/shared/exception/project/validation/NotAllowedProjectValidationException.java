package de.lanritro.x4.server.shared.exception.project.validation;

/**
 * The path or file type is not allowed at that place of the project.
 */
public class NotAllowedProjectValidationException extends ProjectValidationException {

    private static final long serialVersionUID = -3057212254412087386L;

    public NotAllowedProjectValidationException(String message) {
        super(message);
    }

    public NotAllowedProjectValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
