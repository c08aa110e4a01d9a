package de.lanritro.x4.server.shared.exception.project.validation;

/**
 * The file or folder may not be renamed.
 */
public class RenameNotAllowedProjectValidationException extends ProjectValidationException {

    private static final long serialVersionUID = 33967704134046L;

    public RenameNotAllowedProjectValidationException(String message) {
        super(message);
    }
}
