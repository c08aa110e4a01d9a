/*
 * Wraps a byte array as an X4Document and serves it as raw bytes, a stream, a string or parsed
 * XML. Every view is built fresh from the one content array, which getAsByteArray and getAsObject
 * hand out directly, not copied. The stored encoding drives both string decoding and the encoding
 * given to the XML parsers, and the mime type is fixed at construction unless setMimeType replaces
 * it.
 */
package de.lanritro.integration.util.x4documents;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A document held in memory as bytes.
 */
public class ByteArrayBasedImpl implements X4Document {

	private final byte[] content;
	private String encoding;
	private String mimeType;

	/**
	 * Without a mime type the document determines it from its content: XML when it starts with
	 * "<", binary otherwise.
	 */
	public ByteArrayBasedImpl(byte[] content, String encoding, String mimeType) {
		this.content = content;
		this.encoding = encoding;
		// A mime type passed in is kept as given, even if it does not match the content; only null
		// triggers sniffing.
		this.mimeType = mimeType != null ? mimeType : mimeTypeOf(content);
	}

	private static String mimeTypeOf(byte[] content) {
		// Only the first 64 bytes are looked at, decoded as ISO-8859-1 so each byte maps to one
		// char whatever the real encoding. Null content counts as empty and so as binary, and
		// strip() lets leading whitespace pass, so "  <a/>" still gives MimeTypeUtils.TEXTXML.
		String start = content == null ? "" : new String(content, 0, Math.min(content.length, 64), StandardCharsets.ISO_8859_1);
		return start.strip().startsWith("<") ? MimeTypeUtils.TEXTXML : MimeTypeUtils.APPLICATIONOCTETSTREAM;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public byte[] getAsByteArray() {
		return content;
	}

	@Override
	public byte[] getAsByteArray(String targetEncoding) throws UnsupportedEncodingException {
		// Goes through getAsString, so the bytes are first decoded with the stored encoding (or
		// the platform default) and then encoded into targetEncoding.
		return getAsString().getBytes(targetEncoding);
	}

	@Override
	public InputStream getAsInputStream() {
		// A new stream on each call, so the content can be read several times independently.
		return new ByteArrayInputStream(content);
	}

	/**
	 * The stored encoding, when there is one, is the encoding of the bytes, so the parser is given
	 * it; without one the parser takes it from the XML declaration.
	 */
	@Override
	public Document getAsDocument() throws DocumentException {
		return new SAXReader().read(inputSource());
	}

	@Override
	public String getAsString() {
		// A null encoding falls back to the platform default charset; an unknown name makes
		// Charset.forName throw.
		return new String(content, encoding == null ? Charset.defaultCharset() : Charset.forName(encoding));
	}

	@Override
	public Object getAsObject() {
		return content;
	}

	@Override
	public void parseWithHandler(ContentHandler handler) throws SAXException, IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness the handler receives namespace URIs and local names for
			// elements.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(inputSource());
		} catch (ParserConfigurationException e) {
			// Parser setup failures are wrapped so callers only deal with SAXException and
			// IOException.
			throw new SAXException(e);
		}
	}

	private InputSource inputSource() {
		InputSource source = new InputSource(getAsInputStream());
		// A null encoding leaves the source's encoding unset, so the parser detects it from the
		// bytes.
		source.setEncoding(encoding);
		return source;
	}

	@Override
	@Deprecated(forRemoval = true, since = "7.3")
	public X4Document attach(XMLFilterImpl filter) throws SAXException {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
