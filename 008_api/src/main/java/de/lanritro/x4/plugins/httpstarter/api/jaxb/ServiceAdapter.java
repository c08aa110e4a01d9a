/*
 * JAXB adapter that converts a Service to and from a DOM Element by choosing a JAXBContext for the
 * concrete subtype. Unmarshalling takes its key from the element's "type" attribute. Marshalling
 * takes it from the first four characters of the runtime class's simple name. The contexts are
 * built once in the static initializer and shared by all calls. An unknown key or an
 * UnmarshalException yields null instead of an exception.
 */
package de.lanritro.x4.plugins.httpstarter.api.jaxb;

import de.lanritro.x4.plugins.httpstarter.api.model.FileService;
import de.lanritro.x4.plugins.httpstarter.api.model.HttpService;
import de.lanritro.x4.plugins.httpstarter.api.model.Service;
import de.lanritro.x4.plugins.httpstarter.api.model.SoapService;

import java.util.HashMap;
import java.util.Map;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.UnmarshalException;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Parsing extension for determining the right subtype.
 */
public class ServiceAdapter extends XmlAdapter<Element, Service> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServiceAdapter.class);
    /**
     * Each key must match both the "type" attribute value and the four-letter class-name prefix. A
     * value is null if building that context failed.
     */
    private static final Map<String, JAXBContext> SUBTYPES = new HashMap<>();
    
    static {
        SUBTYPES.put("Http", createContext(HttpService.class));
        SUBTYPES.put("Soap", createContext(SoapService.class));
        SUBTYPES.put("File", createContext(FileService.class));
    }

    @Override
    public Service unmarshal(Element v) throws Exception {
        if (v == null) {
            return null;
        }
        // A missing attribute matches no key, so the method falls through to return null.
        String type = v.getAttribute("type");
        if (SUBTYPES.containsKey(type)) {
            try {
                return (Service) SUBTYPES.get(type).createUnmarshaller().unmarshal(new DOMSource(v));
            } catch (UnmarshalException e) {
                LOGGER.error(e.getMessage(), e);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Element marshal(Service v) throws Exception {
        if (v == null) {
            return null;
        }
        // Example: SoapService gives "Soap" and FileService gives "File", which selects the
        // matching context.
        String type = v.getClass().getSimpleName().substring(0, 4);
        if (SUBTYPES.containsKey(type)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The marshaller writes into this empty Document, so the marshalled root becomes the
            // document element that is returned.
            Document doc = factory.newDocumentBuilder().newDocument();
            SUBTYPES.get(type).createMarshaller().marshal(v, doc);
            return doc.getDocumentElement();
        } else {
            return null;
        }
    }

    /**
     * Logs the error and returns null instead of throwing, so a failed context does not stop class
     * loading; the null is stored under its key.
     */
    private static JAXBContext createContext(Class<?> type) {
        try {
            return JAXBContext.newInstance(type);
        } catch (JAXBException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }
}
