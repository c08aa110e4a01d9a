package de.lanritro.x4.core.api.jaxb;

/**
 * An initialization of a JAXB context which is used for marshal or unmarshal beans failed
 */
public class JAXBInitializationException extends RuntimeException {

    private static final long serialVersionUID = -5435608748977693154L;

    /**
     * Creates a new exception with the given cause
     *
     * @param e The exception which occured when creating a JAXBContext
     */
    public JAXBInitializationException(final Throwable e) {
        // Unchecked. The message defaults to the cause's toString, and the cause is kept for
        // inspection.
        super(e);
    }

}
