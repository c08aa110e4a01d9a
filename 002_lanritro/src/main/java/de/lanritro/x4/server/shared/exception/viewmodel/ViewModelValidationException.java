/*
 * Checked exception raised when a view model fails validation, optionally chaining the underlying
 * cause.
 */
package de.lanritro.x4.server.shared.exception.viewmodel;

/**
 * is thrown if a view model fails validation.
 */
public class ViewModelValidationException extends Exception {

    private static final long serialVersionUID = -4545338520554405198L;

    public ViewModelValidationException(String message, Throwable source) {
        super(message, source);
    }

    public ViewModelValidationException(String message) {
        super(message);
    }

    /**
     * Yields just the message, with no class name, and null if built with a null message.
     */
    @Override
    public String toString() {
        return getMessage();
    }

}
