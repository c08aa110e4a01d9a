/*
 * Serialises an object by handing it to SerializatorFacade, which sends SAX events to the given
 * handler; a SAXException is logged and rethrown wrapped in X4DocumentException.
 */
package de.lanritro.integration.util.x4documents;

import de.lanritro.integration.util.sax.serializationfw.SerializatorFacade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

@Deprecated(forRemoval = true, since = "7.3")
public class DefaultSerializationCommand implements SerializationCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSerializationCommand.class);

	@Override
	public void serialize(Object obj, ContentHandler chandler) throws X4DocumentException {
		try {
			SerializatorFacade.serialize(obj, chandler);
		} catch (SAXException sxex) {
			LOGGER.error(sxex.getMessage(), sxex);
			throw new X4DocumentException(sxex);
		}

	}


}
