package de.lanritro.x4.shared.xml.exception;

/**
 * Unchecked base of the XML tool exceptions; it wraps the checked exception of the XML API.
 */
public class XmlException extends RuntimeException {

    private static final long serialVersionUID = -2911843577081384734L;

    public XmlException(Throwable cause) {
        super(cause);
    }

}
