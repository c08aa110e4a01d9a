package de.lanritro.x4.server.shared.exception.project.validation;

/**
 * The file to be created exists already.
 */
public class AlreadyExistsProjectValidationException extends ProjectValidationException {

    private static final long serialVersionUID = 1714084277665L;

    public AlreadyExistsProjectValidationException(String message) {
        super(message);
    }
}
