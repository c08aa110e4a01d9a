/*
 * Classifies MIME type strings by exact, case-sensitive comparison and maps charset names to their
 * canonical form; a null type throws NullPointerException.
 */
package de.lanritro.integration.util.x4documents;

import java.nio.charset.Charset;

public class MimeTypeUtils {

	  public static final String TEXTXML          = "text/xml";
	  public static final String TEXTPLAIN        = "text/plain";
	  public static final String TEXTHTML         = "text/html";
	  public static final String APPLICATIONOCTETSTREAM = "application/octet-stream";
	  public static final String APPLICATIONXML  = "application/xml";	
	
	private MimeTypeUtils() {
		
	}
	
	public static boolean isText(String mimeType) {
		boolean result = false;
		// Any type beginning with "text" counts, so "text/csv" is text while "application/json" is
		// binary.
		if (mimeType.startsWith("text") || mimeType.equals(APPLICATIONXML)) {
			result = true;
		}
		return result;
	}
	
	public static boolean isBinary(String mimeType) {
		return !isText(mimeType);
	}
	
	public static boolean isXML(String mimeType) {
		boolean result = false;
		if (mimeType.equals(TEXTXML) || mimeType.equals(APPLICATIONXML)) {
			result = true;
		}
		return result;
	}
	
	public static boolean isPlainTextOrHTML(String mimeType) {
		boolean result = false;
		if (mimeType.equals(TEXTPLAIN) || mimeType.equals(TEXTHTML)) {
			result = true;
		}
		return result;
	}	
	
	public static String getIANAEncodingName(String name) {
		
		// Charset.forName resolves aliases, so "utf8" yields "UTF-8"; unknown or illegal names
		// throw.
		return Charset.forName(name).name();
	}

}
