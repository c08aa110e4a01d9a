package de.lanritro.x4.server.shared.exception.project.validation;

/**
 * The operation lies within a project of an outdated version.
 */
public class WithinOutdatedProjectValidationException extends ProjectValidationException {

    private static final long serialVersionUID = 33290859692997L;

    public WithinOutdatedProjectValidationException(String message) {
        super(message);
    }
}
