/*
 * Central source of XML parser objects. StAX input factories, DOM builder factories and dom4j
 * SAXReaders all come from XMLImplementationProvider, and SAXReaders get an optional configured
 * EntityResolver. The resolver classes are read once from configuration in the static initializer
 * and kept as Class objects, and each getter then creates a new resolver instance per call. If a
 * class can't be found, doesn't implement the expected interface or fails to instantiate, its
 * field is left or set to null. From then on, the matching has and get methods report no resolver.
 */
package de.lanritro.integration.util;

import de.lanritro.integration.util.config.X4ConfigFactory;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.URIResolver;

import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Factory-Class for SAXReader instances.
 * 
 */
public class X4XMLReaderFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(X4XMLReaderFactory.class);

    private static final String PROBLEMS_CREATING_ENTITY_RESOLVER_ERROR_MESSAGE =
            "Problems creating EntityResolver: ";

    private static final String PROBLEMS_CREATING_URI_RESOLVER_ERROR_MESSAGE =
            "Problems creating URIResolver: ";

    /**
     * Null means no usable entity resolver. It is set once when the class loads and cleared if
     * instantiation fails.
     */
    private static Class<?> entityResolverClass = null;

    private static Class<?> uriResolverClass = null;

    static {
        // A missing or empty configuration value leaves the field null, so no resolver is used.
        String entityResolver = X4ConfigFactory.get().getValue("x4.xmlSupport.entityResolver");
        if ((entityResolver != null) && (entityResolver.length() != 0)) {
            try {
                // The class is loaded through the thread context class loader and initialized at
                // once, so its static initializer runs here.
                entityResolverClass = Class.forName(
                        entityResolver, true, Thread.currentThread().getContextClassLoader());
                // A class that does not implement EntityResolver is dropped without any log entry.
                if (!EntityResolver.class.isAssignableFrom(entityResolverClass)) {
                    entityResolverClass = null;
                }
            } catch (ClassNotFoundException e) {
                LOGGER.error(PROBLEMS_CREATING_ENTITY_RESOLVER_ERROR_MESSAGE, e);
            }
        }

        // Same steps as for the entity resolver, checked against URIResolver instead.
        String uriResolver = X4ConfigFactory.get().getValue("x4.xmlSupport.uriResolver");
        if ((uriResolver != null) && (uriResolver.length() != 0)) {
            try {
                uriResolverClass = Class.forName(
                        uriResolver, true, Thread.currentThread().getContextClassLoader());
                if (!URIResolver.class.isAssignableFrom(uriResolverClass)) {
                    uriResolverClass = null;
                }
            } catch (ClassNotFoundException e) {
                LOGGER.error(PROBLEMS_CREATING_URI_RESOLVER_ERROR_MESSAGE, e);
            }
        }
    }

    /**
     * create a new instance of <code>X4XMLReaderFactory</code>.
     */
    private X4XMLReaderFactory() {
    }

    /**
     * create a new <code>XMLInputFactory</code> instance.
     */
    public static XMLInputFactory createXMLInputFactory() {
        return XMLImplementationProvider.newXMLInputFactory();
    }

    /**
     * create a new <code>DocumentBuilderFactory</code> instance.
     */
    public static DocumentBuilderFactory createDocumentBuilderFactory() {
        return XMLImplementationProvider.newDocumentBuilderFactory();
    }


    /**
     * create a new <code>SAXReader</code> instance.
     */
    public static SAXReader createSAXReader() {
        SAXReader reader = new SAXReader(XMLImplementationProvider.newXMLReader());
        // Adjacent text nodes are merged into one node.
        reader.setMergeAdjacentText(true);
        // Each reader gets a new resolver instance. With none configured, the reader keeps its
        // default.
        final EntityResolver eRes = getEntityResolver();
        if (eRes != null) {
            reader.setEntityResolver(eRes);
        }
        return reader;
    }


    /**
     * create a new <code>XMLReader</code> instance.
     *
     * @throws SAXException
     */
    public static XMLReader createXMLReader() throws SAXException {
        XMLReader reader = null;
        try {
            // A failure is logged without the exception and rethrown unchanged.
            reader = createSAXReader().getXMLReader();
        } catch (SAXException e) {
            LOGGER.error("Problems creating XMLReader: ");
            throw e;
        }
        return reader;
    }

    /**
     * create a new <code>SAXReader</code> instance without validation.
     */
    public static SAXReader createNoValidationSAXReader() {
        SAXReader reader = createSAXReader();
        try {
            // If the first setFeature fails, the second is skipped. Either way the error is logged
            // and the reader is still returned.
            reader.setFeature("http://xml.org/sax/features/validation", false);
            // Turning this feature off keeps external general entities from being fetched.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (SAXException e) {
            LOGGER.error("Problems creating NoValidationReader: ", e);
        }
        return reader;
    }

    /**
     * Returns a new instance of the configured <code>EntityResolver</code> or <code>null</code>.
     */
    public static EntityResolver getEntityResolver() {
        if (hasEntityResolver()) {
            try {
                // This needs an accessible no-argument constructor, and it creates a new resolver
                // on every call.
                return (EntityResolver) entityResolverClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                LOGGER.error(PROBLEMS_CREATING_ENTITY_RESOLVER_ERROR_MESSAGE, e);
                // Clearing the field makes hasEntityResolver false for later calls, so this
                // failure is logged only once.
                entityResolverClass = null;
            }
        }
        return null;
    }

    /**
     * @return <code>true</code>, if an entityResolver is configured and can be instantiated.
     */
    public static boolean hasEntityResolver() {
        // True only while a class is held. Whether it can actually be instantiated is not checked
        // here.
        return entityResolverClass != null;
    }

    /**
     * Returns a new instance of the configured <code>URIResolver</code> or <code>null</code>.
     */
    public static URIResolver getURIResolver() {
        if (hasURIResolver()) {
            try {
                // Creates a new URIResolver per call through the class's no-argument constructor.
                return (URIResolver) uriResolverClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                LOGGER.error(PROBLEMS_CREATING_URI_RESOLVER_ERROR_MESSAGE, e);
                // Clearing the field makes hasURIResolver false for every later call.
                uriResolverClass = null;
            }
        }
        return null;
    }

    /**
     * @return <code>true</code>, if a URIResolver is configured and can be instantiated.
     */
    public static boolean hasURIResolver() {
        return uriResolverClass != null;
    }

}
