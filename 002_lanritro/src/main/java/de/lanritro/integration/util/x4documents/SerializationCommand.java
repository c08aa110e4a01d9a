/*
 * Turns an object into SAX events for a ContentHandler, failing with X4DocumentException.
 */
package de.lanritro.integration.util.x4documents;

import org.xml.sax.ContentHandler;

@Deprecated(forRemoval = true, since = "7.3")
public interface SerializationCommand {
	
	void serialize(Object obj, ContentHandler chandler) throws X4DocumentException; 

}
