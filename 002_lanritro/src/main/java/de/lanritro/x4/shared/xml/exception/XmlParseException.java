package de.lanritro.x4.shared.xml.exception;

/**
 * Wraps a parser, I/O or SAX exception raised while reading an XML document.
 */
public class XmlParseException extends XmlException {

    private static final long serialVersionUID = 6605236417893151702L;

    public XmlParseException(Throwable cause) {
        super(cause);
    }

}
