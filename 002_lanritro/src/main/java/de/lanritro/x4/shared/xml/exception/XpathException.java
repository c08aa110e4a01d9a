/*
 * Unchecked wrapper for XPath compile or evaluation failures, keeping the cause.
 */
package de.lanritro.x4.shared.xml.exception;

public class XpathException extends XmlException {

    private static final long serialVersionUID = 2576512945101010365L;

    public XpathException(Throwable cause) {
        super(cause);
    }

}
