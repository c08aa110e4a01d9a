package de.lanritro.integration.util.sax.serializationfw;

import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Interface for a serializator to provide possible configuration of serialization.
 *
 */
@Deprecated(forRemoval = true, since = "7.3")
public interface Serializator {
    /**
     * serializes an object.
     * 
     * @param object object to serialize
     * @param elname name of element to generate in surrounding element.
     * @param chandler handler to save serialization output
     * @param serFac serializator builder to build serializator for referenced objects
     * @throws SAXException if an error occurred
     */
    void serialize(Object object, String elname, ContentHandler chandler, SerializatorBuilder serFac)
            throws SAXException;

    /**
     * Allows to set a serialization rule configuration to serializator. Rules describe serialization process.
     *
     */
    void setSerializationRules(SerializationRules rules);

    /**
     * Allows to set a reference id.
     * 
     */
    void setObjectId(String id);

}
