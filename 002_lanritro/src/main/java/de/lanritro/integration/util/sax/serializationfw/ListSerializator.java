package de.lanritro.integration.util.sax.serializationfw;

import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules;

import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 
 * Serializes an list of objects. Content of an element named <b>list</b>: 0smd-times, en element named <b>element</b>, in
 * this element there is the XML representation of the element of the iterator. if id set then id stored in attribute
 * named <b>id</b> see documentation for more details to structure.
 * <b>reference</b> datenmodel.
 * 
 * @see ReferenceSerializator
 *
 *
 */
public class ListSerializator implements Serializator {
    /**
     * Each non-null, non-simple entry gets a wrapper element with this name. Simple-type entries
     * receive it as their own element name instead.
     */
    private static final String ELEMENT = "element";

    private SerializationRules rules;
    /**
     * The default is empty, so a list never given an id gets no id attribute.
     */
    private String id = "";

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#serialize(java.lang.Object,
     *      java.lang.String, org.xml.sax.ContentHandler,
     *      de.lanritro.integration.util.sax.serializationfw.SerializatorBuilder)
     */
    @Override
    public void serialize(Object listObject, String elname, ContentHandler chandler,
            SerializatorBuilder serFac) throws SAXException {
        // With a null elname, the list element is written without an outer element. The matching
        // check at the end keeps start and end events balanced.
        if (elname != null) {
            chandler.startElement("", elname, elname, new AttributesImpl());
        }

        // start element
        AttributesImpl atts = new AttributesImpl();
        // A blank id such as "  " counts as no id.
        if (id != null && id.trim().length() > 0) {
            atts.addAttribute("", "id", "id", "", id);
        }
        chandler.startElement("", "list", "list", atts);

        // serialize all objects contained in list
        for (Object obj : (List<?>) listObject) {
            // Null entries produce no output. For example, [a, null, b] yields only two element
            // children, so positions are not preserved.
            if (obj != null) {
                // get proper serializer for object and serialize it
                Serializator serializator = serFac.buildSerializator(obj, rules);
                // A simple value gets ELEMENT as its name, so its serializator writes the element
                // itself. Other objects get an explicit wrapper and receive the list's own elname.
                if (TypeUtils.isSimpleDataType(obj.getClass())) {
                    // simple datatype-> nothing to include an simple data type in a element
                    // -> include it as characters
                    serializator.serialize(obj, ELEMENT, chandler, serFac);
                } else {
                    // start element
                    chandler.startElement("", ELEMENT, ELEMENT, new AttributesImpl());

                    // serialize object
                    serializator.serialize(obj, elname, chandler, serFac);

                    // end element
                    chandler.endElement("", ELEMENT, ELEMENT);
                }

                // express serialization of field is finished
                serFac.closeSerializationBranch();
            }
        }

        // end element
        chandler.endElement("", "list", "list");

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
