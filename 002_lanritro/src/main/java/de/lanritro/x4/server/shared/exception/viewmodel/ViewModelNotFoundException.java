package de.lanritro.x4.server.shared.exception.viewmodel;

/**
 * is thrown if findViewModel is unable to find a suitable view model.
 */
public class ViewModelNotFoundException extends Exception {

    private static final long serialVersionUID = -8064449174236233739L;

    public ViewModelNotFoundException(String message) {
        super(message);
    }

    /**
     * Shows only the message, without the class name that Throwable.toString would put in front.
     */
    @Override
    public String toString() {
        return getMessage();
    }

}
