package de.lanritro.x4.core.api.config;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * This is a reader capable of turning xml files into jaxb annotated objects.
 * This implementation is used when the {@link SystemConfigurationFile#reader()}
 * attribute is using it as argument. This is also the default value for this
 * attribute, therefor it is optional.
 */
public class XMLSystemConfigurationReader implements SystemConfigurationReader {
    /**
     * Caches one context per bean class across all reader instances, since building a JAXBContext
     * is costly. Entries are never removed.
     */
    private static final ConcurrentMap<Class<?>, JAXBContext> JAXB_CONTEXTS = new ConcurrentHashMap<>();

    @Override
    public <T> T create(final Class<T> type, final InputStream inputStream) {
        // The caller's stream is always closed here, on success and on failure.
        try (final InputStream closeInputStream = inputStream) {
            // DTDs and external entities are not resolved
            final XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            return
                get(type).createUnmarshaller()
                    .unmarshal(inputFactory.createXMLStreamReader(closeInputStream), type)
                    .getValue();
        } catch (final JAXBException | IOException | XMLStreamException e) {
            // Checked parse and IO failures leave as unchecked exceptions with the original
            // message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private JAXBContext get(final Class<?> beanClass) {
        // computeIfAbsent builds at most one context per class. If newInstance throws, nothing is
        // stored, so the next call retries.
        JAXB_CONTEXTS.computeIfAbsent(beanClass, this::newInstance);
        return JAXB_CONTEXTS.get(beanClass);
    }

    private JAXBContext newInstance(final Class<?> beanClass) {
        try {
            return JAXBContext.newInstance(beanClass);
        } catch (final JAXBException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
