package de.lanritro.integration.util.sax.serializationfw;

import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Serialization facade.
 *
 */
@Deprecated(forRemoval = true, since = "7.3")
public class SerializatorFacade {

    /**
     * Only the static serialize method is meant to be used.
     */
    private SerializatorFacade() {
    }

    /**
     * Serializes an object to XML, wrapped in an element named <b>object</b>.
     * 
     * @param obj object to serialize.
     * @param chandler to which the created SAX events are sent.
     * @throws SAXException if an error occurred while creating SAX events.
     */
    public static void serialize(Object obj, ContentHandler chandler) throws SAXException {
        // If serialization throws, endDocument is never sent, so the handler sees an unfinished
        // document.
        chandler.startDocument();
        // A new builder is created for every call, so no builder state carries over between
        // documents.
        SerializatorBuilder serializatorBuilder = new SerializatorBuilder();
        // An empty rule set is used, so no configured rules apply here.
        Serializator serializator = serializatorBuilder.buildSerializator(obj, new SerializationRules());
        serializator.serialize(obj, "object", chandler, serializatorBuilder);
        chandler.endDocument();
    }

}
