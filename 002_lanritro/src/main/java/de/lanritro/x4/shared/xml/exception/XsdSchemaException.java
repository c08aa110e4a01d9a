/*
 * Unchecked exception carrying a message and, through the second constructor, the exception that
 * caused it.
 */
package de.lanritro.x4.shared.xml.exception;

public class XsdSchemaException extends RuntimeException {

    private static final long serialVersionUID = 8325717068763104971L;

    public XsdSchemaException(String message) {
        super(message);
    }

    public XsdSchemaException(String message, Exception e) {
        super(message, e);
    }
}
