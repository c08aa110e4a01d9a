package de.lanritro.integration.util.sax.serializationfw;

import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 
 * This class serializes any java object to XML. Content is a element with an unique id. id set in serializator builder.
 * used to solve loops in object references.
 *
 *
 */
public class ReferenceSerializator implements Serializator {
    /**
     * This element carries only the id. No content of the referenced object is written.
     */
    private static final String REFERENCE = "reference";

    /**
     * Stays null until setObjectId is called. It is written as the attribute value either way.
     */
    private String ref;

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#serialize(java.lang.Object,
     *      java.lang.String, org.xml.sax.ContentHandler,
     *      de.lanritro.integration.util.sax.serializationfw.SerializatorBuilder)
     */
    @Override
    public void serialize(Object beanObject, String elname, ContentHandler chandler,
            SerializatorBuilder serFac) throws SAXException {

        // <field><reference id=""/></field>
        chandler.startElement("", elname, elname, new AttributesImpl());
        // Unlike the list and map serializators, elname is used here without a null check.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "id", "id", "", ref);
        // Start is followed at once by end, so reference is an empty element. For example, with
        // ref "7" the output is <reference id="7"/>.
        chandler.startElement("", REFERENCE, REFERENCE, atts);
        chandler.endElement("", REFERENCE, REFERENCE);
        chandler.endElement("", elname, elname);
    }

    /**
     * 
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#setSerializationRules(de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules)
     */
    @Override
    public void setSerializationRules(SerializationRules rules) {
        // do nothing
    }

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#setObjectId(java.lang.String)
     */
    @Override
    public void setObjectId(String id) {
        this.ref = id;
    }
}
