/*
 * Connects XOM documents with byte streams and X4Document objects. Reading goes through a XOM
 * Builder over an XML reader from X4XMLReaderFactory, and writing always serializes as UTF-8. A
 * SAXException from creating the reader is rethrown as a XOM ParsingException, so callers handle
 * one exception type.
 */
package de.lanritro.integration.adapter.mimemultipart;

import de.lanritro.integration.util.X4XMLReaderFactory;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.ParsingException;
import nu.xom.Serializer;

import org.xml.sax.SAXException;

public class XomUtils {

    public static Document readDocument(X4Document in) throws ParsingException, IOException {
        // The stream is closed after parsing. A stored encoding is the encoding of the bytes, so
        // they are read as characters of it.
        try (InputStream stream = in.getAsInputStream()) {
            // Without a stored encoding the raw bytes go to the parser, which then finds the
            // encoding in the document itself.
            if (in.getEncoding() == null) {
                return readDocument(stream);
            }
            return new Builder(X4XMLReaderFactory.createXMLReader()).build(new InputStreamReader(stream, in.getEncoding()));
        } catch (SAXException e) {
            throw new ParsingException("Problems while parsing the XML", e);
        }
    }

    /**
     * The stream is not closed here; closing it is left to the caller.
     */
    public static Document readDocument(InputStream in) throws ParsingException, IOException {

        try {

            Builder documentParser = new Builder(X4XMLReaderFactory.createXMLReader());
            return documentParser.build(in);

        } catch (SAXException e) {
            throw new ParsingException("Problems while parsing the XML", e);
        }

    }

    /**
     * Serializes into memory, then wraps the bytes while passing UTF-8, the encoding the
     * serializer used, so the stated encoding matches the bytes.
     */
    public static X4Document writeAsX4Document(Document doc) {

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {

            writeDocument(doc, baos);
            return X4DocumentFactory.createX4Document(baos.toByteArray(), "UTF-8", "text/xml");

        } catch (IOException e) {
            throw new AssertionError("ByteArrayOutputStream does not throw IOExceptions", e);
        }

    }

    /**
     * Flushes but does not close os, so the caller can keep writing to it or close it.
     */
    public static void writeDocument(Document doc, OutputStream os) throws IOException {

        try {

            Serializer writer = new Serializer(os, "UTF-8");
            writer.write(doc);
            writer.flush();
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("UTF-8 has to be supported by all java vm", e);
        }

    }

}
