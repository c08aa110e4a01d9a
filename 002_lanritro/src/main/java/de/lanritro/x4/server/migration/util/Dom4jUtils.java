/*
 * Static helpers parse XML into dom4j Documents from a string, a file or a UTF-8 stream, and write
 * Documents back to a file or a stream. Every checked parse or I/O exception becomes an unchecked
 * RuntimeException. All three read methods get their parser from createReader, so each one has
 * external general and parameter entities switched off.
 */
package de.lanritro.x4.server.migration.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Utils for easy working with the DOM4J library.
 */
public class Dom4jUtils {

    private Dom4jUtils() {
    }

    /**
     * Creates a reader that does not resolve external entities.
     */
    private static SAXReader createReader() {
        // A new reader is built for each call, so no parser state carries from one document to the
        // next.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // A parser that rejects either feature name fails here with an unchecked exception
            // rather than returning a reader with entity resolution still on.
            throw new RuntimeException(e);
        }
        return reader;
    }

    public static Document readXMLString(String xml) {
        SAXReader reader = createReader();
        try {
            return reader.read(new StringReader(xml));
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    public static Document readXMLFile(File file) {
        SAXReader reader = createReader();
        try {
            return reader.read(file);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    public static void writeXMLFile(File file, Document doc) {
        // FileWriter(File) encodes with the platform default charset. Try-with-resources closes
        // the writer after the flush.
        try (FileWriter fileWriter = new FileWriter(file)) {
            XMLWriter writer = new XMLWriter(fileWriter);
            writer.write(doc);
            writer.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void writePrettyXMLFile(OutputStream outputstream, Document doc) {
        try {
            // The stream is flushed but not closed, so the caller owns it, as finalizeMirgation
            // does with try-with-resources.
            XMLWriter writer = new XMLWriter(outputstream, OutputFormat.createPrettyPrint());
            writer.write(doc);
            writer.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Document readXMLFileFromInputStream(InputStream inputStream) {
        try {
            // The bytes are decoded as UTF-8 whatever encoding the XML declaration names, because
            // the parser receives characters and not bytes. The stream is left open for the caller
            // to close.
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8.toString());
            return createReader().read(reader);
        } catch (DocumentException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
