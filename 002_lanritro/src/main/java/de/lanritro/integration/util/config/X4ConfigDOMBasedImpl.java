/*
 * Loads an XML configuration once, while the class initialises, into a static dom4j document that
 * every instance shares, and answers dotted-key lookups against it. The source is the file named
 * by x4.config.file or else X4config.xml on the context class path; it is validated against the
 * bundled X4Config.xsd, then parsed, and a set x4.url overwrites the web container URL. Accessors
 * turn each dotted key into an XPath expression, so writes through setValue are visible to every
 * reader.
 */
package de.lanritro.integration.util.config;

import de.lanritro.integration.util.XML10Support;
import de.lanritro.integration.util.dom4j.DOM4jUtils;
import de.lanritro.integration.util.sax.ValidationErrorHandler;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

public class X4ConfigDOMBasedImpl implements X4Configuration {
    private static final String X4_WEB_CONTAINER_URL = "/x4/webContainerURL";
    private static final String X4_URL = "x4.url";

    private static final Logger LOGGER = LoggerFactory.getLogger(X4ConfigFactory.class);

    /** sys-property x4.config.file holen */
    private static final String CONFIG_FILE = System.getProperty("x4.config.file");
    /**
     * Declared after CONFIG_FILE and LOGGER because static fields initialise in text order and
     * parseConfig reads both; an exception thrown here surfaces as ExceptionInInitializerError on
     * the first use of the class.
     */
    private static final Document CONFIG = parseConfig();

    @SuppressWarnings("PMD.UseTryWithResources")
    private static final Document parseConfig() {
        LOGGER.info("Loading X4config.xml from " + (CONFIG_FILE != null ? CONFIG_FILE : "ClassPath"));

        try {

            // Validation reads the stream to its end, so the document is then parsed from a
            // second, freshly opened stream.
            try (InputStream config = getConfigStream()) {
                validate(config);
            }

            final Document document;
            try (InputStream config = getConfigStream()) {
                document = new SAXReader().read(config);
            }

            final String systemUrl = System.getProperty(X4_URL);
            // An unset, empty or whitespace-only x4.url leaves the file's value unchanged.
            if (systemUrl != null && systemUrl.trim().length() > 0) {
                LOGGER.info(new StringBuilder().append(X4_URL).append(" is set to: ").append(systemUrl)
                        .append(". Overwriting ").append(X4_WEB_CONTAINER_URL).append(" parameter.").toString());

                // The absolute path picks the first webContainerURL under the root x4; if that
                // element is absent, nothing is added.
                final Element node = (Element) document.selectSingleNode(X4_WEB_CONTAINER_URL);
                if (node != null) {
                    // x4.url system property overrides webContainerURL in X4config.xml
                    node.setText(XML10Support.filterToValidXmlString(systemUrl));
                }
            }
            return document;
        } catch (final X4ConfigurationException e) {
            throw e;
        } catch (final Exception e) {
            throw new X4ConfigurationException(e);
        }

    }

    /**
     * Each call opens a new stream that the caller must close; a configured file path takes
     * precedence over the class path resource.
     */
    private static final InputStream getConfigStream() {

        if (CONFIG_FILE != null) {
            try {
                return new FileInputStream(CONFIG_FILE);
            } catch (final FileNotFoundException e) {
                throw new X4ConfigurationException(e);
            }
        } else {
            final InputStream stream = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream("X4config.xml");
            if (stream == null) {
                throw new X4ConfigurationException("Could not locate X4config.xml.");
            }
            return stream;
        }
    }

    @SuppressWarnings("PMD.UseTryWithResources")
    private static final void validate(final InputStream config) {

        try {
            try (InputStream schemaStream = X4ConfigDOMBasedImpl.class.getClassLoader()
                    .getResourceAsStream("de/lanritro/integration/util/config/X4Config.xsd");) {
                final SchemaFactory factory = XMLImplementationProvider.newXMLSchemaFactory();

                final ValidationErrorHandler validationHandler = new ValidationErrorHandler(X4ConfigFactory.class);

                final Schema scheduleSchema = factory.newSchema(new StreamSource(schemaStream));
                final Validator validator = scheduleSchema.newValidator();

                validator.setErrorHandler(validationHandler);

                final InputSource inputSource = new InputSource(config);
                // The system id names the source in parser messages and differs by where the file
                // came from.
                inputSource.setSystemId(CONFIG_FILE != null ? ":X4config.xml" : "res://X4config.xml");

                validator.validate(new SAXSource(inputSource));

                // Problems reported to the handler during validation are checked here, after
                // validate returns, and become one configuration error.
                if (!validationHandler.isValid()) {
                    throw new X4ConfigurationException("Invalid X4config.xml");
                }
            }
        } catch (final X4ConfigurationException e) {
            throw e;
        } catch (final Exception e) {
            throw new X4ConfigurationException(e);
        }
    }

    @Override
    public void setValue(final String name, final String value) {
        // Changes the shared document, so every instance sees the new text; a path that matches
        // nothing is ignored rather than created.
        final Element param = (Element) CONFIG.selectSingleNode(transformAccessKey(name));
        if (param != null) {
            param.setText(XML10Support.filterToValidXmlString(value));
        }
    }

    @Override
    public String getValue(final String name) {
        final Element param = (Element) CONFIG.selectSingleNode(transformAccessKey(name));

        if (param != null) {
            return param.getText();
        } else {
            return null;
        }
    }

    @Override
    public List<String> getValues(final String name) {
        // Returns an empty unmodifiable list when the key matches nothing, otherwise one entry per
        // matching node.
        final List<Node> nodes = DOM4jUtils.selectNodes(CONFIG, transformAccessKey(name));

        final List<String> result = new ArrayList<>(nodes.size());

        for (final Node node : nodes) {
            result.add(node.getText());
        }

        return Collections.unmodifiableList(result);
    }

    @Override
    public Iterator<String> getIterator() {
        final List<String> l = new ArrayList<>();
        final Element root = CONFIG.getRootElement();

        // Keys start with the root name and join each level with dots, so they map back through
        // transformAccessKey: a root x4 holding a, which holds an empty b, yields x4.a.b, which
        // becomes the path x4/a/b.
        traverseDom(root, "", l);

        return l.iterator();
    }

    @Override
    public boolean getBoolean(final String name) {
        final Element param = (Element) CONFIG.selectSingleNode(transformAccessKey(name));
        if (param != null) {
            final String val = param.getText();
            // Trimmed text counts as true when it is true or on in any case, or exactly 1, so
            // padded ON gives true while yes or 2 give false; a missing element also gives false.
            return val != null && (val.trim().equalsIgnoreCase("true") || val.trim().equalsIgnoreCase("on") || val.trim().equals("1"));
        }
        return false;
    }

    @Override
    public Optional<Element> get(final String singleElementPath) {
        // The returned element is the live node of the shared document, so edits to it change the
        // configuration for all readers.
        return Optional.ofNullable((Element) CONFIG.selectSingleNode(transformAccessKey(singleElementPath)));
    }

    @Override
    public Optional<X4ConfigurationElement> getElement(final String name) {
        return Optional.ofNullable((Element) CONFIG.selectSingleNode(transformAccessKey(name)))
                .map(X4ConfigDOMBasedImpl::toX4ConfigurationElement);
    }

    @Override
    public List<X4ConfigurationElement> getElements(final String name) {
        return CONFIG.selectNodes(transformAccessKey(name)).stream()
            .map(Element.class::cast)
            .map(X4ConfigDOMBasedImpl::toX4ConfigurationElement)
            .collect(Collectors.toList());
    }

    private static X4ConfigurationElement toX4ConfigurationElement(final Element element) {
        return new X4ConfigurationElement(element.getTextTrim(), toMap(element.attributes()));
    }

    private static Map<String, String> toMap(final List<Attribute> attributes) {
        // Keys are attribute names and values their text; Collectors.toMap throws
        // IllegalStateException if two attributes yield the same name.
        return attributes.stream().collect(Collectors.toMap(Node::getName, Node::getStringValue));
    }

    private String transformAccessKey(final String name) {
        // Every dot becomes a slash, so x4.webContainerURL turns into x4/webContainerURL,
        // evaluated from the node it is applied to; a key part cannot contain a literal dot.
        return name.replaceAll("\\.", "/");
    }

    private void traverseDom(final Element el, final String prefix, final List<String> l) {
        // Only leaf elements produce keys; text on inner elements and all attributes are skipped,
        // and repeated sibling leaves produce the same key more than once.
        final String newPrefix = prefix + el.getName();
        final List<Element> elements = DOM4jUtils.elements(el);

        if (elements.isEmpty()) {
            l.add(newPrefix);
        } else {
            for (final Element child : elements) {
                traverseDom(child, newPrefix + ".", l);
            }
        }
    }
}
