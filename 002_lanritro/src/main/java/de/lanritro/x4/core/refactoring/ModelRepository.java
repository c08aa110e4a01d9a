/*
 * Converts JAXB-bound model objects to and from XML through one shared instance. It caches a
 * JAXBContext per list of classes and property lists per class in concurrent maps. Output passes
 * through the postprocessors and input through the preprocessors before JAXB reads it, and every
 * unmarshalled result is wrapped by the defaults proxy factory. Javassist Proxy instances are
 * mapped back to their superclass, so the caches and JAXB see the real model class. Stream
 * variants buffer XML in memory and replay StAX events with writeAll, and clone chains a named
 * marshal with a typed stream unmarshal.
 */
package de.lanritro.x4.core.refactoring;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import de.lanritro.x4.server.shared.webapp.modelprocessing.ModelProcessor;
import de.lanritro.x4.server.shared.webapp.modelprocessing.TextBlockPostProcessor;
import de.lanritro.x4.server.shared.webapp.modelprocessing.TextBlockPreProcessor;
import de.lanritro.x4.shared.reflection.TypeProperty;
import de.lanritro.x4.shared.reflection.TypeStructureRepository;
import de.lanritro.x4.shared.reflection.WithDefaultsProxyFactory;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;
import de.lanritro.x4.shared.xml.jaxb.XMLStreamProxy;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlElementWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javassist.util.proxy.Proxy;

import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;
import javax.xml.validation.Schema;

public class ModelRepository {

    public static final ModelRepository INSTANCE = new ModelRepository();

    /**
     * Filled lazily once per class; getTypePropertiesOf unwraps proxy classes before lookup, so a
     * proxy and its model class share one entry.
     */
    private Map<Class<?>, Collection<TypeProperty>> refactorFieldsByType = new ConcurrentHashMap<>();

    /**
     * Keyed by list equality, so a single class and a one-element list share one context, while
     * the same classes in a different order build a separate context.
     */
    private Map<List<Class<?>>, JAXBContext> jaxbByType = new ConcurrentHashMap<>();


    private TypeStructureRepository<TypeProperty> typeStructureRepository = new TypeStructureRepository<>(TypeProperty::new);

    private WithDefaultsProxyFactory proxyFactory = new WithDefaultsProxyFactory();

    private XMLInputFactory xmlInputFactory = XMLImplementationProvider.newXMLInputFactory();
    private XMLOutputFactory xmlOutputFactory = XMLImplementationProvider.newXMLOutputFactory();


    /**
     * Processors run in list order, and each receives the stream returned by the one before it.
     */
    List<ModelProcessor> preprocessors = Arrays.asList(new TextBlockPreProcessor());
    List<ModelProcessor> postprocessors = Arrays.asList(new TextBlockPostProcessor());

    private ModelRepository() {
        // singleton
    }

    /**
     * Only one level of subclassing is stripped, so a Proxy subclass of model class M is looked up
     * as M.
     */
    public Collection<TypeProperty> getTypePropertiesOf(Class<?> type) {
        if (Proxy.class.isAssignableFrom(type)) {
            type = type.getSuperclass();
        }
        return refactorFieldsByType.computeIfAbsent(type, clazz -> typeStructureRepository.getTypePropertiesOf(clazz).values());
    }

    /**
     * Reflective failures from proxy creation are rethrown as the unchecked RefactorException.
     */
    public static <T> T withDefaults(T object) {
        try {
            return INSTANCE.createProxy(object);
        } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RefactorException(e);
        }
    }

    /**
     * Writes straight to the writer, so unlike the other two overloads no postprocessor runs.
     */
    public <T> void marshal(T model, Writer writer) throws JAXBException {
        Marshaller marshaller = getJaxbForType(getTypeOfModel(model)).createMarshaller();
        marshaller.marshal(model, writer);
    }

    /**
     * Wrapping the model in a JAXBElement with a no-namespace name lets types without their own
     * root element be written; clone passes "NotRelevant", which yields a NotRelevant root
     * element. The bytes are buffered so the postprocessors can run before the text reaches the
     * writer.
     */
    public <T> void marshal(T model, String name, Writer writer) throws JAXBException {
        Class<?> typeOfModel = getTypeOfModel(model);

        Marshaller marshaller = getJaxbForType(typeOfModel).createMarshaller();


        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        marshaller.marshal(new JAXBElement(new QName("", name), typeOfModel, model), baos);


        InputStream is = new ByteArrayInputStream(baos.toByteArray());


        for (ModelProcessor pr : postprocessors) {
            is = pr.process(is);
        }

        try {
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            ByteStreams.copy(is, decoded);
            // Decoding as UTF-8 matches the JAXB marshaller's default output encoding, which is
            // not changed here.
            writer.append(new String(decoded.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RefactorException(e);
        }

    }


    public <T> void marshal(T model, XMLStreamWriter writer) throws JAXBException {
        Marshaller marshaller = getJaxbForType(getTypeOfModel(model)).createMarshaller();

        // Before each object is written, every XmlElementWrapper property holding an empty
        // collection is set to null so no empty wrapper element is emitted; this changes the model
        // object itself, not a copy.
        marshaller.setListener(new Marshaller.Listener() {
            @Override
            public void beforeMarshal(Object source) {
                typeStructureRepository.getTypePropertiesOf(source).values().stream()
                        .filter(e -> isEmptyElementWrapper(e, source))
                        .forEach(e -> removeEmptyElementWrapper(e, source));
            }

            private void removeEmptyElementWrapper(TypeProperty property, Object source) {
                try {
                    // Casting null only gives the setter argument the field's type; the value
                    // passed is null.
                    property.getSetter().invoke(source, property.getField().getType().cast(null));
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new RefactorException(e);
                }
            }

            private boolean isEmptyElementWrapper(TypeProperty property, Object source) {
                try {
                    if (!property.getField().isAnnotationPresent(XmlElementWrapper.class)) {
                        return false;
                    }
                    Object value = property.getGetter().invoke(source);
                    // isInstance is false for null, so a null or non-collection value counts as
                    // not empty and is left alone.
                    if (!Collection.class.isInstance(value)) {
                        return false;
                    }
                    Collection<?> collection = (Collection) value;
                    return collection == null || collection.isEmpty();
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new RefactorException(e);
                }
            }
        });

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        marshaller.marshal(model, baos);


        InputStream is = new ByteArrayInputStream(baos.toByteArray());

        for (ModelProcessor pr : postprocessors) {
            is = pr.process(is);
        }

        try {
            // The postprocessed bytes are parsed again and every event is replayed through
            // XMLStreamProxy into the caller's writer.
            XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(is);
            XMLStreamProxy streamProxy = new XMLStreamProxy(reader, writer);
            writeAll(streamProxy.createReader(), streamProxy.createWriter());
        } catch (XMLStreamException | FactoryConfigurationError e) {
            throw new RefactorException(e);
        }
    }


    /**
     * One context covers all listed classes; a null schema turns validation off. JAXBException
     * from unmarshalling is wrapped in RefactorException, as are the proxy errors.
     */
    public Object unmarshal(InputStream inputStream, List<Class<?>> types, Schema schema) throws JAXBException {
        Unmarshaller unmarshaller = getJaxbForType(types).createUnmarshaller();
        unmarshaller.setSchema(schema);
        try {
            for (ModelProcessor pr : preprocessors) {
                inputStream = pr.process(inputStream);
            }

            return createProxy(unmarshaller.unmarshal(inputStream));
        } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException | JAXBException e) {
            throw new RefactorException(e);
        }
    }

    public <T> T unmarshal(InputStream inputStream, Class<T> type, Schema schema) throws JAXBException {
        // The cast is unchecked; the result is whatever the list overload returns after proxying.
        return (T) unmarshal(inputStream, Collections.singletonList(type), schema);
    }

    public <T> T unmarshal(XMLStreamReader reader, Class<T> type) throws JAXBException {
        return unmarshal(reader, type, null);
    }

    /**
     * The caller's reader is first copied into a UTF-8 byte buffer so the preprocessors can work
     * on bytes, then parsed again. Unmarshalling with a declared type means the root element name
     * is not used to pick the class, and getValue unwraps the JAXBElement.
     */
    public <T> T unmarshal(XMLStreamReader reader, Class<T> type, Schema withSchema) throws JAXBException {
        Unmarshaller unmarshaller = getJaxbForType(Collections.singletonList(type)).createUnmarshaller();
        unmarshaller.setSchema(withSchema);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XMLStreamProxy streamProxy = new XMLStreamProxy(reader, this.xmlOutputFactory.createXMLStreamWriter(baos, StandardCharsets.UTF_8.name()));

            // This reads the caller's reader to its end.
            writeAll(streamProxy.createReader(), streamProxy.createWriter());


            InputStream is = new ByteArrayInputStream(baos.toByteArray());


            for (ModelProcessor pr : preprocessors) {
                is = pr.process(is);
            }

            XMLStreamReader processedReader = xmlInputFactory.createXMLStreamReader(is);
            return createProxy(unmarshaller.unmarshal(processedReader, type).getValue());

        } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException | JAXBException | XMLStreamException e) {
            throw new RefactorException(e);
        }
    }


    /**
     * Makes a deep copy by writing the object to an XML string and reading it back. The root name
     * is arbitrary because the typed unmarshal ignores it. The copy has passed through both
     * processor chains and comes back as a proxy.
     */
    @SuppressWarnings("unchecked")
    public <T> T clone(T jaxbObject) {
        StringWriter writer = new StringWriter();
        try {
            marshal(jaxbObject, "NotRelevant", writer);
            return (T) unmarshal(readXMLFromString(writer.toString()), getTypeOfModel(jaxbObject), null);
        } catch (JAXBException | XMLStreamException e) {
            throw new RefactorException(e);
        }
    }

    private XMLStreamReader readXMLFromString(String xmlContent) throws XMLStreamException {
        // A new default factory is created here rather than the shared xmlInputFactory.
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        StringReader reader = new StringReader(xmlContent);
        return inputFactory.createXMLStreamReader(reader);
    }

    private JAXBContext getJaxbForType(Class<?> type) {
        return jaxbByType.computeIfAbsent(Collections.singletonList(type), this::createJaxb);
    }

    private JAXBContext getJaxbForType(List<Class<?>> types) {
        return jaxbByType.computeIfAbsent(types, this::createJaxb);
    }

    /**
     * If JAXB fails, computeIfAbsent rethrows and stores nothing, so a later call for the same
     * list tries again.
     */
    private JAXBContext createJaxb(List<Class<?>> types) {
        try {
            return JAXBContext.newInstance(types.toArray(new Class[0]));
        } catch (JAXBException e) {
            throw new RefactorException(e);
        }
    }

    /**
     * A null model throws NullPointerException at getClass; a proxy is reported as its direct
     * superclass.
     */
    public <T> Class<?> getTypeOfModel(T model) {
        Class<?> type = model.getClass();
        if (model instanceof Proxy) {
            type = type.getSuperclass();
        }
        return type;
    }

    public boolean isProxy(Object object) {
        return object instanceof Proxy;
    }

    public <T> T createProxy(T object) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        return proxyFactory.createProxy(object);
    }

    /**
     * Writes the reader's current event before advancing, so the starting event (normally
     * START_DOCUMENT) is included. The final event, reached when hasNext is false, is written
     * after the loop, and the writer is then flushed.
     */
    private void writeAll(XMLStreamReader xmlr, XMLStreamWriter writer) throws XMLStreamException {
        while (xmlr.hasNext()) {

            write(xmlr, writer);
            xmlr.next();
        }
        write(xmlr, writer);
        writer.flush();
    }

    /**
     * Event types not listed, such as standalone ATTRIBUTE or NAMESPACE events, are dropped;
     * attributes and namespace declarations are written together with their start element.
     */
    private void write(XMLStreamReader xmlr, XMLStreamWriter writer) throws XMLStreamException {
        int eventType = xmlr.getEventType();
        switch (eventType) {
            case XMLEvent.START_ELEMENT:
                writeStartElement(xmlr, writer);
                break;
            case XMLEvent.END_ELEMENT:
                writer.writeEndElement();
                break;
            case XMLEvent.PROCESSING_INSTRUCTION:
                writer.writeProcessingInstruction(xmlr.getPITarget(), xmlr.getPIData());
                break;
            case XMLEvent.CHARACTERS:
            case XMLEvent.SPACE:
                // Passes the reader's character array slice directly instead of building a String.
                writer.writeCharacters(xmlr.getTextCharacters(), xmlr.getTextStart(), xmlr.getTextLength());
                break;
            case XMLEvent.COMMENT:
                writer.writeComment(xmlr.getText());
                break;
            case XMLEvent.START_DOCUMENT:
                writeStartDocument(xmlr, writer);
                break;
            case XMLEvent.END_DOCUMENT:
                writer.writeEndDocument();
                break;
            case XMLEvent.ENTITY_REFERENCE:
                writer.writeEntityRef(xmlr.getLocalName());
                break;
            case XMLEvent.DTD:
                writer.writeDTD(xmlr.getText());
                break;
            case XMLEvent.CDATA:
                writer.writeCData(xmlr.getText());
                break;
            default:
                break;
        }
    }

    /**
     * The encoding is written only when a version is also known; with no version, no declaration
     * is written at all.
     */
    private void writeStartDocument(XMLStreamReader xmlr, XMLStreamWriter writer) throws XMLStreamException {
        String encoding = xmlr.getCharacterEncodingScheme();
        String version = xmlr.getVersion();

        if (encoding != null && version != null) {
            writer.writeStartDocument(encoding, version);
        } else if (version != null)
            writer.writeStartDocument(xmlr.getVersion());
    }

    /**
     * A prefixed name is written with its prefix. An unprefixed namespaced name becomes the
     * default namespace, and a name without a namespace is written plain. Namespace declarations
     * and attributes must follow writeStartElement, since StAX attaches them to the open element.
     */
    private void writeStartElement(XMLStreamReader xmlr, XMLStreamWriter writer) throws XMLStreamException {
        String localName = xmlr.getName().getLocalPart();
        String namespaceURI = xmlr.getName().getNamespaceURI();
        if (!Strings.isNullOrEmpty(namespaceURI)) {
            String prefix = xmlr.getPrefix();
            if (!Strings.isNullOrEmpty(prefix)) {
                writer.writeStartElement(prefix, localName, namespaceURI);
            } else {
                // Binding the default namespace first lets the writer resolve the URI to the empty
                // prefix in the next call.
                writer.setDefaultNamespace(namespaceURI);
                writer.writeStartElement(namespaceURI, localName);
            }
        } else {
            writer.writeStartElement(localName);
        }

        // write namespaces
        for (int i = 0; i < xmlr.getNamespaceCount(); i++) {
            // Declarations are copied one by one so the output keeps the same prefix bindings as
            // the input.
            writer.writeNamespace(xmlr.getNamespacePrefix(i), xmlr.getNamespaceURI(i));
        }

        // write attributes
        for (int i = 0; i < xmlr.getAttributeCount(); i++) {
            String attUri = xmlr.getAttributeNamespace(i);
            if (!Strings.isNullOrEmpty(attUri)) {
                // Attributes with a namespace keep their URI; all others are written as plain
                // local names.
                writer.writeAttribute(attUri, xmlr.getAttributeLocalName(i), xmlr.getAttributeValue(i));
            } else {
                writer.writeAttribute(xmlr.getAttributeLocalName(i), xmlr.getAttributeValue(i));
            }
        }
    }
}
