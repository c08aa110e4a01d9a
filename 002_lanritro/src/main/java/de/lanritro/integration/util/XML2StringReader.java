/*
 * Re-serializes an XML document into a String by walking it with a StAX stream reader and writing
 * each event back as markup. This covers the declaration, start and end tags with namespace
 * declarations and attributes, escaped text, comments, processing instructions, CDATA sections and
 * entity references. A DTD is not rebuilt from the stream: appendDTD reopens the URL and copies
 * the first DTD event through a StAX event writer. Both factories are static and shared by every
 * call, and the input factory's resolver makes external entities read as empty. getXMLEncoding
 * reuses the same input factory to read only the declared encoding of a document held in a string.
 */
package de.lanritro.integration.util;

import de.lanritro.x4.shared.xml.XMLImplementationProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.DTD;
import javax.xml.stream.events.XMLEvent;

/**
 * Utility class that parses a XML input document and creates an
 * unmodified output with exception of fileEncoding and DTDs.
 */
public class XML2StringReader {

    /** XML input factory */
    private static XMLInputFactory xmlif = null;

    /** XML output factory */
    private static XMLOutputFactory xmlof = null;

    static {
        // One input factory is shared by parse, appendDTD and getXMLEncoding, so the resolver set
        // here applies to all three.
        xmlif = X4XMLReaderFactory.createXMLInputFactory();
        // external entities are resolved to empty content
        xmlif.setProperty(
                "javax.xml.stream.resolver", new XMLResolver() {
                    public Object resolveEntity(
                            String publicID, String systemID, String baseURI, String namespace)
                            throws XMLStreamException {
                        return new ByteArrayInputStream(new byte[0]);
                    }
                });

        // The output factory is used only by appendDTD.
        xmlof = XMLImplementationProvider.newXMLOutputFactory();
    }

    /**
     * Default constructor.
     */
    private XML2StringReader() {
        // intentionally empty
    }

    /**
     * Opens the URL, hands the stream to the two-argument parse and always closes it. Errors from
     * close are ignored, while errors from parsing propagate.
     */
    public static final String parse(URL url) throws XMLStreamException, IOException {
        InputStream is = url.openStream();
        try {
            return parse(url, is);
        } finally {
            try {
                is.close();
            } catch (IOException ioe) {
                // intentionally empty;
            }
        }
    }

    /**
     * Reads the XML document from the URL containing all comments.
     * The document is written to and returned as a <code>String</code>.
     *
     * @param url XML document.
     * @param is  InputStream.
     */
    public static final String parse(URL url, InputStream is) throws XMLStreamException, IOException {
        // The URL string is passed as the system ID, so relative references in the document
        // resolve against it.
        XMLStreamReader xmlr = xmlif.createXMLStreamReader(url.toString(), is);

        StringBuffer s = new StringBuffer();
        // If the reader reports event type 0 rather than the document start, it steps forward once
        // so that require below sees START_DOCUMENT.
        if (xmlr.getEventType() == 0) {
            xmlr.next();
        }

        // require throws XMLStreamException when the current event is not START_DOCUMENT.
        xmlr.require(XMLStreamConstants.START_DOCUMENT, null, null);
        // A declaration is written only when the document reports a version. The encoding appears
        // only if declared, and standalone only when it is yes, so standalone="no" is dropped. For
        // example, version 1.0 with encoding ISO-8859-1 gives <?xml version="1.0"
        // encoding="ISO-8859-1"?> followed by a newline.
        String version = xmlr.getVersion();
        if ((version != null) && (version.length() > 0)) {
            s.append("<?xml version=\"");
            s.append(version);
            s.append('"');
            String encoding = xmlr.getCharacterEncodingScheme();
            if (encoding != null) {
                s.append(" encoding=\"");
                s.append(encoding);
                s.append('"');
            }

            if (xmlr.isStandalone()) {
                s.append(" standalone=\"yes\"");
            }

            s.append('?');
            s.append('>');
            s.append('\n');
        }

        while (xmlr.hasNext()) {
            final int eventType = xmlr.next();

            // Events without a case, such as SPACE, END_DOCUMENT or NAMESPACE, add nothing to the
            // output.
            switch (eventType) {
                case XMLStreamConstants.START_DOCUMENT:
                    // A second document start inside the stream is rejected.
                    throw new XMLStreamException("Unexpected document start.");

                // Tags are never written in short form, so <a/> comes out as <a></a>.
                case XMLStreamConstants.START_ELEMENT:
                    s.append('<');
                    String prefix = xmlr.getPrefix();
                    if ((prefix != null) && (prefix.length() > 0)) {
                        s.append(prefix);
                        s.append(':');
                    }
                    s.append(xmlr.getLocalName());
                    // Only the namespaces declared on this element are written. An empty prefix
                    // gives a default declaration, xmlns="...".
                    for (int i = 0; i < xmlr.getNamespaceCount(); i++) {
                        s.append(" xmlns");
                        prefix = xmlr.getNamespacePrefix(i);
                        if ((prefix != null) && (prefix.length() > 0)) {
                            s.append(':');
                            s.append(prefix);
                        }
                        s.append('=');
                        s.append('"');
                        String namespaceURI = xmlr.getNamespaceURI(i);
                        if (namespaceURI != null) {
                            appendEscapedAttrValue(s, namespaceURI);
                        }
                        s.append('"');
                    }

                    // Attribute names keep their prefix, and values are escaped for double quotes.
                    // For example, a value x<y is written as "x&lt;y".
                    int count = xmlr.getAttributeCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            s.append(' ');
                            final String name = xmlr.getAttributePrefix(i);
                            if ((name != null) && (name.length() > 0)) {
                                s.append(name);
                                s.append(':');
                            }
                            s.append(xmlr.getAttributeLocalName(i));
                            s.append('=');
                            s.append('"');
                            appendEscapedAttrValue(s, xmlr.getAttributeValue(i));
                            s.append('"');
                        }
                    }
                    s.append('>');
                    break;

                case XMLStreamConstants.END_ELEMENT:
                    s.append('<');
                    s.append('/');
                    final String name = xmlr.getPrefix();
                    if ((name != null) && (name.length() > 0)) {
                        s.append(name);
                        s.append(':');
                    }
                    s.append(xmlr.getLocalName());
                    s.append('>');
                    break;

                // A space always follows the target, even with no data, so a bare instruction
                // named t is written as <?t ?>.
                case XMLStreamConstants.PROCESSING_INSTRUCTION:
                    s.append('<');
                    s.append('?');
                    s.append(xmlr.getPITarget());
                    s.append(' ');
                    final String data = xmlr.getPIData();
                    if ((data != null) && (data.length() > 0)) {
                        s.append(data);
                    }
                    s.append('?');
                    s.append('>');
                    break;

                case XMLStreamConstants.CHARACTERS:
                    // Text is escaped for <, & and >.
                    appendEscapedXMLText(s, xmlr.getText());
                    break;

                case XMLStreamConstants.COMMENT:
                    s.append("<!--");
                    // Comment text is copied unchanged.
                    s.append(xmlr.getText());
                    s.append("-->");
                    break;

                case XMLStreamConstants.ENTITY_REFERENCE:
                    // This case is reached only when the reader reports entity references instead
                    // of expanding them. The reference is written back by name.
                    s.append('&');
                    s.append(xmlr.getLocalName());
                    s.append(';');
                    break;

                case XMLStreamConstants.ATTRIBUTE:
                    // For a standalone ATTRIBUTE event, only the attribute at index 0 is written.
                    String attrPrefix = xmlr.getAttributePrefix(0);
                    if ((attrPrefix != null) && (attrPrefix.length() > 0)) {
                        s.append(attrPrefix);
                        s.append(':');
                    }
                    s.append(xmlr.getAttributeLocalName(0));
                    s.append('=');
                    s.append('"');
                    appendEscapedAttrValue(s, xmlr.getAttributeValue(0));
                    s.append('"');
                    break;

                case XMLStreamConstants.DTD:
                    // The DTD is read again from the URL, not from the stream passed to parse.
                    appendDTD(s, url);
                    break;

                case XMLStreamConstants.CDATA:
                    s.append("<![CDATA[");
                    // CDATA content is copied without escaping.
                    s.append(xmlr.getText());
                    s.append("]]>");
                    break;
            }
        }

        // The reader is closed here. The input stream is left to the caller.
        xmlr.close();
        return s.toString();
    }

    /**
     * @param s   StringBuffer.
     * @param url XML document.
     */
    private static final void appendDTD(StringBuffer s, URL url) throws XMLStreamException, IOException {
        // Opens its own stream on the URL, which the finally block closes with close errors
        // ignored.
        InputStream is = url.openStream();
        try {
            XMLEventReader xmlr = xmlif.createXMLEventReader(url.toString(), is);
            StringWriter sw = new StringWriter();
            XMLEventWriter xmlw = xmlof.createXMLEventWriter(sw);

            // Events are read until the first DTD event, which alone is written and ends the loop.
            // A document without one adds nothing, and at least one event is always read.
            do {
                XMLEvent e = xmlr.nextEvent();
                if (e instanceof DTD) {
                    xmlw.add(e);
                    break;
                }
            } while (xmlr.hasNext());

            // Flushing pushes the writer's buffered output into the StringWriter before it is
            // read.
            xmlw.flush();
            xmlr.close();
            s.append(sw.toString());
        } finally {
            try {
                is.close();
            } catch (IOException ioe) {
                // intentionally empty;
            }
        }
    }

    /**
     * Appends the <code>XML text</code> characters escaped to the <code>StringBuffer</code>.
     *
     * @param s    StringBuffer.
     * @param text the XML text to be escaped and appended to the StringBuffer.
     */
    private static final void appendEscapedXMLText(StringBuffer s, String text) {
        // Escapes <, & and >. Escaping > keeps "]]>" in text legal. For example, "a<b&c" becomes
        // "a&lt;b&amp;c". Empty text appends nothing, and a single character skips the run scan.
        int len = text.length();
        if (len < 2) {
            if (len == 1) {
                char c = text.charAt(0);
                if (c == '<') {
                    s.append("&lt;");
                } else if (c == '&') {
                    s.append("&amp;");
                } else if (c == '>') {
                    s.append("&gt;");
                } else {
                    s.append(text.charAt(0));
                }
            }
        } else {
            // Each outer pass copies one run of plain characters in a single append, then escapes
            // the character that stopped the run. The loop's i++ then steps past that character.
            // For example, ab>c yields ab, then &gt;, then c.
            for (int i = 0; i < len; i++) {
                int start = i;
                char c = 0;
                for (; i < len; i++) {
                    c = text.charAt(i);
                    if ((c == '<') || (c == '&') || (c == '>')) {
                        break;
                    }
                }

                // Length of the plain run. It is zero when a special character directly follows
                // the previous one.
                int outLen = i - start;
                if (outLen > 0) {
                    s.append(text.toCharArray(), start, outLen);
                }

                // i < len means the run ended at a special character rather than at the end of the
                // text, so c holds that character.
                if (i < len) {
                    if (c == '<') {
                        s.append("&lt;");
                    } else if (c == '&') {
                        s.append("&amp;");
                    } else if (c == '>') {
                        s.append("&gt;");
                    }
                }
            }
        }
    }

    /**
     * Appends the <code>XML attribute value</code> characters escaped to the <code>StringBuffer</code>.
     *
     * @param s     StringBuffer.
     * @param value the XML attribute value to be escaped and appended to the StringBuffer.
     */
    private static final void appendEscapedAttrValue(StringBuffer s, String value) {
        // Escapes <, & and the double quote, because values are written inside double quotes. >
        // and ' are left as they are. For example, a"b becomes a&quot;b. An empty value appends
        // nothing.
        int i = 0;
        int len = value.length();
        // Same run-and-escape scheme as appendEscapedXMLText. The ++i in the loop condition steps
        // past the escaped character, and once the scan reaches the end, ++i passes len and the
        // loop stops.
        do {
            final int start = i;
            char c = 0;
            for (; i < len; i++) {
                c = value.charAt(i);
                if ((c == '<') || (c == '&') || (c == '"')) {
                    break;
                }
            }

            final int outLen = i - start;
            if (outLen > 0) {
                s.append(value.toCharArray(), start, outLen);
            }

            // Reached with i < len only when the scan stopped at <, & or a double quote.
            if (i < len) {
                if (c == '<') {
                    s.append("&lt;");
                } else if (c == '&') {
                    s.append("&amp;");
                } else if (c == '"') {
                    s.append("&quot;");
                }
            }
        } while (++i < len);
    }

    /**
     * Reads the XML document file header to get the encoding.
     *
     * @param str XML document as a string.
     */
    public static final String getXMLEncoding(String str) {
        String encoding = null;
        try {
            // Parses from a StringReader, so the encoding comes only from the declaration text and
            // not from byte detection.
            final XMLStreamReader xmlr = xmlif.createXMLStreamReader(new StringReader(str));

            if (xmlr.getEventType() == 0) {
                xmlr.next();
            }

            // Only the document start is examined, so content after the declaration is never read.
            xmlr.require(XMLStreamConstants.START_DOCUMENT, null, null);
            encoding = xmlr.getCharacterEncodingScheme();
            xmlr.close();
        } catch (XMLStreamException e) {
            // intentionally empty
        }
        // Falls back to UTF-8 when no encoding is declared or the string can't be parsed. For
        // example, <a/> gives UTF-8, while a declaration with encoding ISO-8859-1 gives
        // ISO-8859-1.
        return encoding == null ? "UTF-8" : encoding;
    }

}
