/*
 * Unchecked wrapper for serialization failures, keeping the original exception as cause.
 */
package de.lanritro.x4.shared.xml.exception;

public class XmlOutputException extends XmlException {

    private static final long serialVersionUID = 3270614628588484987L;

    public XmlOutputException(Throwable cause) {
        super(cause);
    }

}
