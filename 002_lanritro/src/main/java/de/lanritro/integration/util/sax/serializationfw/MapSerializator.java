package de.lanritro.integration.util.sax.serializationfw;

import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Serializes an map of objects. Content of an element named <b>map</b>: 0smd-times, in this element there are two
 * elements, first to mark the key, second to mark the value. The key and value representation is dependent on the
 * datatype. if id set then id stored in attribute named <b>id</b> see documentation for more details to
 * <b>reference</b> datenmodel.
 * 
 * @see ReferenceSerializator
 *
 *
 */
public class MapSerializator implements Serializator {
    private static final String ELEMENT = "element";
    private static final String VALUE = "value";

    private SerializationRules rules;
    private String id = "";

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#serialize(java.lang.Object,
     *      java.lang.String, org.xml.sax.ContentHandler,
     *      de.lanritro.integration.util.sax.serializationfw.SerializatorBuilder)
     */
    @Override
    public void serialize(Object object, String elname, ContentHandler chandler,
            SerializatorBuilder serFac) throws SAXException {

        // A null elname means no outer element. The matching check at the end keeps events
        // balanced.
        if (elname != null) {
            chandler.startElement("", elname, elname, new AttributesImpl());
        }

        // The object must be a Map. Any other type throws ClassCastException after the outer start
        // element has already been sent.
        Map<?, ?> map = (Map<?, ?>) object;

        // start element
        AttributesImpl atts = new AttributesImpl();
        // A blank id counts as no id, the same as in ListSerializator.
        if (id != null && id.trim().length() > 0) {
            atts.addAttribute("", "id", "id", "", id);
        }
        chandler.startElement("", "map", "map", atts);

        // serialize all entries contained in map
        for (Object key : map.keySet()) {
            // start container element
            chandler.startElement("", ELEMENT, ELEMENT, new AttributesImpl());

            // Unlike list entries, null keys and null values are not skipped here. They are passed
            // to buildSerializator as they are.
            chandler.startElement("", "key", "key", new AttributesImpl());

            // serialize key
            Serializator serializator = serFac.buildSerializator(key, rules);
            // Both key and value receive the map's elname, not a fixed name.
            serializator.serialize(key, elname, chandler, serFac);
            // The key branch is closed before the value's serializator is built. There is one
            // close per build call, so two per entry.
            serFac.closeSerializationBranch();

            // end element
            chandler.endElement("", "key", "key");

            // start element
            chandler.startElement("", VALUE, VALUE, new AttributesImpl());

            // serialize value
            Object value = map.get(key);
            // The variable is reused, because the key serializator is no longer needed at this
            // point.
            serializator = serFac.buildSerializator(value, rules);
            serializator.serialize(value, elname, chandler, serFac);
            serFac.closeSerializationBranch();

            // end element
            chandler.endElement("", VALUE, VALUE);

            // end container element
            chandler.endElement("", ELEMENT, ELEMENT);
        }

        // end element
        chandler.endElement("", "map", "map");

        // Mirrors the optional start element above.
        if (elname != null) {
            chandler.endElement("", elname, elname);
        }
    }

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#setSerializationRules(de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules)
     */
    @Override
    public void setSerializationRules(SerializationRules rules) {
        this.rules = rules;
    }

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#setObjectId(java.lang.String)
     */
    @Override
    public void setObjectId(String id) {
        this.id = id;
    }
}
