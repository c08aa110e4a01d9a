/*
 * The typed add methods all go through addTextElement, which stores value.toString(), and the
 * typed getters through getText, which reads the first child of that name; both writeDocument
 * overloads share one writer path.
 */
package de.lanritro.integration.util.dom4j;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;

/**
 * Small dom4j helpers: child elements with text, typed reads of child texts, reading and writing
 * documents.
 */
public class DOM4jUtils {

	private DOM4jUtils() {
	}

	/**
	 * A null value adds the element without text.
	 */
	public static Element addTextElement(Element parent, String name, Object value) {
		Element element = parent.addElement(name);
		if (value != null) {
			// Booleans and ints arrive boxed, so toString gives text such as "true" or "42".
			element.setText(value.toString());
		}
		return element;
	}

	public static Element addBooleanElement(Element parent, String name, boolean value) {
		return addTextElement(parent, name, value);
	}

	public static Element addIntegerElement(Element parent, String name, int value) {
		return addTextElement(parent, name, value);
	}

	public static Element addDateElement(Element parent, String name, Date value, DateFormat format) {
		// The date is formatted before the call, so a null date gives an empty element instead of
		// a NullPointerException from format.
		return addTextElement(parent, name, value == null ? null : format.format(value));
	}

	/**
	 * Null when the child is missing.
	 */
	public static String getText(Element parent, String child) {
		Element element = parent.element(child);
		return element == null ? null : element.getText();
	}

	public static Long getLong(Element parent, String child) {
		String text = getText(parent, child);
		// Blank text counts as absent; otherwise the trimmed text must be a decimal long, as " 42
		// " gives 42, or Long.valueOf throws NumberFormatException.
		return text == null || text.isBlank() ? null : Long.valueOf(text.trim());
	}

	public static Boolean getBoolean(Element parent, String child) {
		String text = getText(parent, child);
		// Boolean.valueOf never throws: only "true" in any letter case gives TRUE, so "yes" gives
		// FALSE.
		return text == null || text.isBlank() ? null : Boolean.valueOf(text.trim());
	}

	public static List<Element> elements(Element parent) {
		return parent.elements();
	}

	public static List<Node> nodes(Element parent) {
		return parent.content();
	}

	public static List<Node> selectNodes(Node context, String xpath) {
		return context.selectNodes(xpath);
	}

	public static Document readDocument(InputStream in) throws DocumentException {
		return new SAXReader().read(in);
	}

	public static Document parseText(String text, String encoding) throws DocumentException {
		InputSource source = new InputSource(new StringReader(text));
		source.setEncoding(encoding);
		return new SAXReader().read(source);
	}

	public static void writeDocument(OutputStream out, Document document) throws IOException {
		writeDocument(out, document, null);
	}

	/**
	 * Writes the document in the given encoding, UTF-8 when it is null.
	 */
	public static void writeDocument(OutputStream out, Document document, String encoding) throws IOException {
		// An OutputFormat with no indent and no newlines writes the document compact, in the given
		// encoding or UTF-8 when none is given.
		XMLWriter writer = new XMLWriter(out, new OutputFormat(null, false, encoding != null ? encoding : StandardCharsets.UTF_8.name()));
		writer.write(document);
		// Flushing pushes buffered output to the stream; the stream itself stays open for the
		// caller.
		writer.flush();
	}
}
