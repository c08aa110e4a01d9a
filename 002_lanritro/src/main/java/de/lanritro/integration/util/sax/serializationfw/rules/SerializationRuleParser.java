/*
 * Turns an XML serialization-rules document into a SerializationRules object by registering Apache
 * Commons Digester pattern rules once in the constructor and running them in parse. Each matched
 * element creates an object and pushes it on the digester stack. Its attributes are copied to bean
 * properties. When the element ends, the object is handed to the object beneath it. So the
 * document root becomes a SerializationRules, each rule child becomes a Rule passed to addRule,
 * and each item under a rule becomes an item object added to that Rule.
 */
package de.lanritro.integration.util.sax.serializationfw.rules;

import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.Rule;
import de.lanritro.integration.util.sax.serializationfw.rules.descriptor.SerializationRules;
import de.lanritro.integration.util.sax.serializationfw.rules.exclusivemethods.IgnoreGetter;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.Characters;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.EndElement;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.EndPrefixMapping;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.IgnorableWhiteSpace;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.ProcessingInstruction;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.SerializeMethodReturn;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.SkippedEntity;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.StartElement;
import de.lanritro.integration.util.sax.serializationfw.rules.inclusivemethods.StartPrefixMapping;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Class reader for serialization rules.
 *
 *
 */
public class SerializationRuleParser {
    /**
     * Attribute names that are copied to the item bean property of the same name.
     */
    private static final String METHOD_NAME = "methodName";
    private static final String LENGTH = "length";
    private static final String START = "start";
    private static final String CHARS = "chars";
    private static final String PREFIX = "prefix";
    private static final String LOCAL_NAME = "localName";
    /**
     * Method called on the enclosing Rule with each finished inclusive item.
     */
    private static final String ADD_METHOD = "addMethod";
    private static final String NAMESPACE_URI = "namespaceURI";

    private static final String Q_NAME = "qName";
    /**
     * Digester patterns are element paths from the document root, so an item matches only as a
     * direct child of a rule that is itself a direct child of serialization-rules.
     */
    private final static String SERIALIZATION_RULES_RULE = "serialization-rules/rule";
    private final static String SERIALIZATION_RULES_RULE_START_ELEMENT = "serialization-rules/rule/startElement";
    private final static String SERIALIZATION_RULES_RULE_END_ELEMENT = "serialization-rules/rule/endElement";
    private final static String SERIALIZATION_RULES_RULE_START_PREFIX_MAPPING = "serialization-rules/rule/startPrefixMapping";
    private final static String SERIALIZATION_RULES_RULE_END_PREFIX_MAPPING = "serialization-rules/rule/endPrefixMapping";
    private final static String SERIALIZATION_RULES_RULE_CHARACTERS = "serialization-rules/rule/characters";
    private final static String SERIALIZATION_RULES_RULE_IGNORE_GETTER = "serialization-rules/rule/ignoreGetter";
    private final static String SERIALIZATION_RULES_RULE_SKIPPED_ENTITY = "serialization-rules/rule/skippedEntity";
    private final static String SERIALIZATION_RULES_RULE_SERIALIZE_METHOD_RETURN = "serialization-rules/rule/serializeMethodReturn";
    private final static String SERIALIZATION_RULES_RULE_PROCESSING_INSTRUCTION = "serialization-rules/rule/processingInstruction";
    private final static String SERIALIZATION_RULES_RULE_IGNORABLE_WHITESPACE = "serialization-rules/rule/ignorableWhitespace";

    /**
     * Configured once by the constructor and reused by every parse call on this instance.
     */
    private final Digester digester = new Digester();

    /**
     * Constructor
     */
    public SerializationRuleParser() {
        // Bottom of the stack for a parse; it is the object parse returns, and every Rule is
        // handed to it.
        digester.addObjectCreate("serialization-rules", SerializationRules.class);

        digester.addObjectCreate(SERIALIZATION_RULES_RULE, Rule.class);
        digester.addSetProperties(SERIALIZATION_RULES_RULE, "serializator", "serializator");
        // The class attribute is stored in the Rule's className property, while serializator and
        // forExtended keep their own names.
        digester.addSetProperties(SERIALIZATION_RULES_RULE, "class", "className");
        digester.addSetProperties(SERIALIZATION_RULES_RULE, "forExtended", "forExtended");

        // startElement Item
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_START_ELEMENT, StartElement.class);
        // qName, namespaceURI and localName become the same-named properties of the StartElement;
        // endElement below uses the same three.
        digester.addSetProperties(SERIALIZATION_RULES_RULE_START_ELEMENT, Q_NAME, Q_NAME);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_START_ELEMENT, NAMESPACE_URI, NAMESPACE_URI);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_START_ELEMENT, LOCAL_NAME, LOCAL_NAME);
        // Runs when the startElement element ends, with the StartElement on top and the Rule below
        // it, so Rule.addMethod receives the item. For <rule class="a.B"><startElement
        // qName="x"/></rule> the Rule gets className a.B and one StartElement with qName x.
        digester.addSetNext(SERIALIZATION_RULES_RULE_START_ELEMENT, ADD_METHOD);

        // endElement Item
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_END_ELEMENT, EndElement.class);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_END_ELEMENT, Q_NAME, Q_NAME);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_END_ELEMENT, NAMESPACE_URI, NAMESPACE_URI);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_END_ELEMENT, LOCAL_NAME, LOCAL_NAME);
        digester.addSetNext(SERIALIZATION_RULES_RULE_END_ELEMENT, ADD_METHOD);

        // endPrefixMapping Item
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_END_PREFIX_MAPPING, EndPrefixMapping.class);
        // endPrefixMapping carries only a prefix, whereas startPrefixMapping below also takes a
        // uri.
        digester.addSetProperties(SERIALIZATION_RULES_RULE_END_PREFIX_MAPPING, PREFIX, PREFIX);
        digester.addSetNext(SERIALIZATION_RULES_RULE_END_PREFIX_MAPPING, ADD_METHOD);

        // startPrefixMapping ITEM
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_START_PREFIX_MAPPING, StartPrefixMapping.class);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_START_PREFIX_MAPPING, PREFIX, PREFIX);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_START_PREFIX_MAPPING, "uri", "uri");
        digester.addSetNext(SERIALIZATION_RULES_RULE_START_PREFIX_MAPPING, ADD_METHOD);

        // characters Items
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_CHARACTERS, Characters.class);
        // chars, start and length arrive as attribute strings and are converted by the digester to
        // the property types of Characters.
        digester.addSetProperties(SERIALIZATION_RULES_RULE_CHARACTERS, CHARS, CHARS);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_CHARACTERS, START, START);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_CHARACTERS, LENGTH, LENGTH);
        digester.addSetNext(SERIALIZATION_RULES_RULE_CHARACTERS, ADD_METHOD);

        // ignorableWhitespace items
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_IGNORABLE_WHITESPACE, IgnorableWhiteSpace.class);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_IGNORABLE_WHITESPACE, CHARS, CHARS);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_IGNORABLE_WHITESPACE, START, START);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_IGNORABLE_WHITESPACE, LENGTH, LENGTH);
        digester.addSetNext(SERIALIZATION_RULES_RULE_IGNORABLE_WHITESPACE, ADD_METHOD);

        // processingInstruction items
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_PROCESSING_INSTRUCTION, ProcessingInstruction.class);
        // The data and target attributes fill the ProcessingInstruction's properties of the same
        // names.
        digester.addSetProperties(SERIALIZATION_RULES_RULE_PROCESSING_INSTRUCTION, "data", "data");
        digester.addSetProperties(SERIALIZATION_RULES_RULE_PROCESSING_INSTRUCTION, "target", "target");
        digester.addSetNext(SERIALIZATION_RULES_RULE_PROCESSING_INSTRUCTION, ADD_METHOD);

        // serializeMethodReturn
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_SERIALIZE_METHOD_RETURN, SerializeMethodReturn.class);
        // preferredSerializator and methodName are copied to the SerializeMethodReturn's
        // same-named properties.
        digester.addSetProperties(SERIALIZATION_RULES_RULE_SERIALIZE_METHOD_RETURN, "preferredSerializator", "preferredSerializator");
        digester.addSetProperties(SERIALIZATION_RULES_RULE_SERIALIZE_METHOD_RETURN, METHOD_NAME, METHOD_NAME);
        digester.addSetNext(SERIALIZATION_RULES_RULE_SERIALIZE_METHOD_RETURN, ADD_METHOD);

        // skippedEntity Items
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_SKIPPED_ENTITY, SkippedEntity.class);
        // A skippedEntity needs only its name attribute.
        digester.addSetProperties(SERIALIZATION_RULES_RULE_SKIPPED_ENTITY, "name", "name");
        digester.addSetNext(SERIALIZATION_RULES_RULE_SKIPPED_ENTITY, ADD_METHOD);

        // ignore items for ignoring methods.
        digester.addObjectCreate(SERIALIZATION_RULES_RULE_IGNORE_GETTER, IgnoreGetter.class);
        digester.addSetProperties(SERIALIZATION_RULES_RULE_IGNORE_GETTER, METHOD_NAME, METHOD_NAME);
        // Unlike every other item, an ignoreGetter is passed to the Rule through addRuleItem
        // rather than addMethod.
        digester.addSetNext(SERIALIZATION_RULES_RULE_IGNORE_GETTER, "addRuleItem");

        // Registered after the create and property rules for the same pattern, so at the end of a
        // rule element Digester runs it before the Rule is popped. By then all item elements
        // nested in the rule have ended and been added, so addRule receives a complete Rule.
        digester.addSetNext(SERIALIZATION_RULES_RULE, "addRule");
    }

    /**
     * Reads rules from an URL.
     *
     * @param url URL to read rules of.
     * @return rulesets read
     * @throws IOException errors if there are problems with the file.
     * @throws SAXException errors if there are configuration errors.
     */
    public SerializationRules parse(URL url) throws IOException, SAXException {
        // Returns the stack's root object, the SerializationRules created for the
        // serialization-rules element. Malformed XML surfaces as SAXException and a failure to
        // read the URL as IOException.
        return (SerializationRules) digester.parse(url.openStream());
    }
}
