/*
 * Reports whether a URL's content reads as an XML document; any exception, malformed URLs
 * included, gives false.
 */
package de.lanritro.xsl;

import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.net.URL;

/**
 * XSLT Helper functions
 *
 */
public class XSLHelper {

	private XSLHelper() {
		
	}
	
	public static boolean checkXML(String URL1){
		try{
			URL url = new URL(URL1);
	        DOM4jUtils.readDocument(url.openStream());
	    	return true;
		}catch(Exception e){
			return false;
		}   
	}
}
