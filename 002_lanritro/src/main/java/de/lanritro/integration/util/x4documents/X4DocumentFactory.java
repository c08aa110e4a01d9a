/*
 * Builds X4Document instances from bytes, DOM documents, strings, streams and throwables. Apart
 * from passing an existing X4Document through, every path that returns a document ends in a
 * ByteArrayBasedImpl holding the whole content in memory. DOM documents are serialised, strings
 * are parsed as XML and serialised again, and streams are read to the end and closed. The Object
 * overload dispatches on runtime type to these paths. I/O and encoding failures are wrapped in the
 * unchecked X4DocumentException.
 */
package de.lanritro.integration.util.x4documents;

import de.lanritro.integration.logging.LogHelper;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Document;
import org.xml.sax.XMLReader;

public class X4DocumentFactory {
  private X4DocumentFactory() {
		
	} 
	  
  @Deprecated(forRemoval = true, since = "4.8")
  static public X4Document createX4Document(byte [] bytes)
  {
	  return createX4Document (bytes,(String) null,(String) null);
  }
  
  static public X4Document createX4Document(Document doc)
  {
	  // The document's own declared XML encoding labels the result, together with text/xml.
	  return createX4Document (doc,doc.getXMLEncoding(),MimeTypeUtils.TEXTXML);
  }
  
  
  @Deprecated(forRemoval = true, since = "4.8")
  static public X4Document createX4Document(String doc)
  {
	  return createX4Document (doc,(String) null,(String) null);
  }
  
  @Deprecated(forRemoval = true, since = "4.8")
  static public X4Document createX4Document(InputStream is)
  {
	  return createX4Document(is, (String) null,(String) null);
  }
	  
   
	
  
  static public X4Document createX4Document(byte [] bytes, String encoding, String mimeType)
  {
	   return new ByteArrayBasedImpl(bytes, encoding, mimeType);
  }
  
  static public X4Document createX4Document(Document doc, String encoding, String mimeType)
  {
	  try {
		  ByteArrayOutputStream out = new ByteArrayOutputStream();
		  // Written in the encoding that the result is labelled with, UTF-8 when none is given. Any
		  // failure is wrapped as X4DocumentException.
		  DOM4jUtils.writeDocument(out, doc, encoding);
		  return createX4Document(out.toByteArray(), encoding, mimeType);
	  } catch (Exception e) {
		  throw new X4DocumentException(e);
	}
  }
  
  static public X4Document createX4Document(String doc, String encoding, String mimeType)
  {
	  try {
		  // Parsing and writing again normalises valid XML; any failure falls back to the raw
		  // string bytes, with the mime type defaulting to text/plain, so "hello" with no mime
		  // type gives a text/plain document.
		  return createX4Document(DOM4jUtils.parseText(doc, encoding), encoding, mimeType);
	  } catch (Exception e) {
		  try {
			  // Without an encoding, getBytes uses the platform default charset.
			  return new ByteArrayBasedImpl((encoding!=null)?doc.getBytes(encoding):doc.getBytes(), encoding,
					  (mimeType!=null)?mimeType:MimeTypeUtils.TEXTPLAIN);
		  } catch (UnsupportedEncodingException e1) {
			  throw new X4DocumentException(e1);
		  }
	  }
  }
  
  static public X4Document createX4Document(InputStream is, String encoding, String mimeType)
  {
	  if(is == null){
          throw new NullPointerException ("InputStream is null");
      }
      try {
          try {
              // Rewinds a stream that was marked earlier; streams without mark support throw here,
              // which is ignored, so reading then starts at the current position.
              is.reset();
          }
          catch(Exception e){}
          
          
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          int l = 0;
          byte [] buff = new byte[4096];
          // Copies in 4096-byte chunks until read returns -1; 10000 bytes arrive as 4096, 4096 and
          // 1808.
          while((l = is.read(buff)) != -1){
              baos.write(buff, 0, l);
          }
          return new ByteArrayBasedImpl(baos.toByteArray(), encoding, mimeType);
      } catch (IOException ioex) {
    	  throw new X4DocumentException(ioex);
      } finally {
          try {
              // The stream is closed on success and on failure, and a close error is only logged
              // so it does not replace the result or the original exception.
              is.close();
          }
          catch (IOException e) {
        	  LogHelper.generalError(e);
          }
      }
  }
  
  @Deprecated(forRemoval = true, since = "7.3")
  static public X4Document createX4Document(XMLReader reader, X4Document doc) {
	  throw new UnsupportedOperationException("not implemented yet");
  }
  
  @Deprecated(forRemoval = true, since = "7.3")
  static public X4Document createX4Document(Object obj,  SerializationCommand cmd, String encoding, String mimeType)
  {
	  // Checks run in this order, so a value matching several types takes the first branch; null
	  // and unsupported types end in the exception below.
	  if (obj instanceof X4Document) {
		  return (X4Document) obj;
	  }
	  
	  if (obj instanceof InputStream) {
		  return createX4Document((InputStream) obj, encoding, mimeType);
	  }
	  if (obj instanceof Document) {
		  return createX4Document((Document) obj, encoding, mimeType);
	  }
	  
	  if (obj instanceof byte []) {
		  return createX4Document((byte []) obj, encoding, mimeType);
	  }  
	  if (obj instanceof String) {
		  return createX4Document((String) obj, encoding, mimeType);
	  }
	  
	  throw new X4DocumentException ("Object cannot be made into an X4Document. class: "+(obj==null?null:obj.getClass()));
  }
  
  static public X4Document createX4Document(Object obj, String encoding, String mimeType)
  {
	  return createX4Document(obj, null, encoding, mimeType); 
  }
  
  @Deprecated(forRemoval = true, since = "7.3")
  static public X4Document createX4Document(X4Document obj)
  {
	  return obj; 
  }
  
  
  
  static public X4Document createX4Document(Throwable obj)
  {
	  
	  // The throwable's toString, its class name plus message, goes through the String overload,
	  // which first tries to parse it as XML.
	  return  createX4Document(obj.toString(),"UTF-8",MimeTypeUtils.TEXTPLAIN); 
  }
  
  @Deprecated(forRemoval = true, since = "7.3")
  static public X4Document createX4Document(Throwable obj,int errorCode)
  {
	  // An error code of 500 gives text such as "500:java.lang.IllegalStateException: msg".
	  return createX4Document(errorCode+":"+obj.toString(),"UTF-8",MimeTypeUtils.TEXTPLAIN); 
  }
}
