package de.lanritro.integration.util.sax.serializationfw;

import de.lanritro.integration.util.sax.serializationfw.rules.Method;
import de.lanritro.integration.util.sax.serializationfw.rules.RuleItem;
import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * 
 * Serializes an object, serializator can be configured through a serialization
 * rule configuration. Usually used for classes.
 *
 */
@Deprecated(forRemoval = true, since = "7.3")
public class ConfigurableSerializator implements Serializator {
    /**
     * Must be set through setSerializationRules before serialize is called. serialize reads it
     * without a null check.
     */
    private SerializationRules rules;

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#serialize(java.lang.Object,
     *      java.lang.String, org.xml.sax.ContentHandler,
     *      de.lanritro.integration.util.sax.serializationfw.SerializatorBuilder)
     */
    @Override
    public void serialize(Object beanObject, String elname, ContentHandler chandler,
            SerializatorBuilder serFac) throws SAXException {

        // execute every method item of the rule configured for the object's class
        for (RuleItem rule : rules.getRule(beanObject.getClass()).getMethodList()) {
            // Only Method items produce output here. Any other RuleItem in the list is passed
            // over.
            if (rule instanceof Method) {
                ((Method) rule).execute(chandler, beanObject, rules, serFac);
            }
        }
    }

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#setSerializationRules(de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules)
     */
    @Override
    public void setSerializationRules(SerializationRules rules) {
        // Stored by reference. No copy is made here, so changes to the passed rules show up in
        // later serialize calls.
        this.rules = rules;
    }

    /**
     * @see de.lanritro.integration.util.sax.serializationfw.Serializator#setObjectId(java.lang.String)
     */
    @Override
    public void setObjectId(String id) {
        // do nothing
    }
}
