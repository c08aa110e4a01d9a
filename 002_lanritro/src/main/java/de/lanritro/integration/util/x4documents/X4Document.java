package de.lanritro.integration.util.x4documents;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Generic document interface. This interface represents the X4 3rd Generation document format.<br> 
 * A document supports the following features:<br>
 *    1. Retrieval of the document in byte[], InputStream, dom4j and String formats<br>
 *    2. Retrieval of document format specific options like mime type and character set<br>
 *    3. This interface is based on the Strategy pattern and allows the implementation of custom
 *       backend strategies for example to handle the document in a stream based manner 
 *       without loading it into memory<br> 
 */
public interface X4Document {

	String getEncoding();

	String getMimeType();
	
	byte [] getAsByteArray ();
	
	/**
	 * Returns the content in the given charset. An unsupported charset name is declared to fail
	 * with UnsupportedEncodingException.
	 */
	byte [] getAsByteArray (String encoding) throws UnsupportedEncodingException;
	
	InputStream getAsInputStream();
	 
	Document getAsDocument()throws DocumentException;
	
	String getAsString();
	
	Object getAsObject();
	
	/**
	 * Streams the content as SAX events to handler instead of building a dom4j tree.
	 */
	void parseWithHandler(ContentHandler handler) throws SAXException, IOException;
	
	/**
	 * Wraps this document with a SAX filter. It is marked for removal, and no factory method
	 * supports it.
	 */
	@Deprecated(forRemoval = true, since = "7.3")
	X4Document attach(XMLFilterImpl filter)throws SAXException;
	
	
	void setMimeType(String mimeType);
	
	void setEncoding(String encoding);

}
