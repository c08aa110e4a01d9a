package de.lanritro.x4.core.api.jaxb;

/**
 * A marshalling or unmarshalling operation on a Bean failed
 */
public class JAXBMarshalException extends RuntimeException {

    private static final long serialVersionUID = -3096907260841134673L;

    /**
     * Creates a new exception with the given cause
     *
     * @param e The exception which occured when marshalling or unmarshalling
     */
    public JAXBMarshalException(final Throwable e) {
        // Unchecked. The message is taken from the cause's toString, and the cause is kept.
        super(e);
    }
}
