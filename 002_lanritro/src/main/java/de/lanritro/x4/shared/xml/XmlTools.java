/*
 * Parses XML from a file, URL, stream or string into a DOM Document, writes nodes back out as text
 * or bytes, and runs XPath queries against them. Every XmlTools instance shares one
 * namespace-aware DocumentBuilderFactory, kept in a static AtomicReference and created by the
 * first instance. Each instance also holds its own XPathFactory. Output goes through the private
 * writeTo, which builds a new Transformer for each call. Checked parser, IO, XPath and transformer
 * errors are rethrown wrapped in XmlParseException, XpathException or XmlOutputException.
 */
package de.lanritro.x4.shared.xml;

import de.lanritro.x4.shared.xml.exception.XmlOutputException;
import de.lanritro.x4.shared.xml.exception.XmlParseException;
import de.lanritro.x4.shared.xml.exception.XpathException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlTools {
    /**
     * Shared by every XmlTools instance; it starts empty and then holds the first factory created,
     * so parsers in all instances come from one configuration.
     */
    private static final AtomicReference<DocumentBuilderFactory> DOCUMENT_BUILDER_FACTORY = new AtomicReference<>();
    private final XPathFactory xPathfactory = XMLImplementationProvider.newXPathFactory();
    /**
     * updateAndGet returns the stored factory when one exists; with concurrent construction the
     * function may run more than once, but only one result is stored and returned.
     */
    private final DocumentBuilderFactory documentBuilderFactory = DOCUMENT_BUILDER_FACTORY
            .updateAndGet(this::createOrGetDocumentBuilderFactory);

    /**
     * A file that cannot be opened surfaces as XmlParseException, the same as a parse failure.
     */
    public Document readFrom(Path path) {
        try (InputStream inputStream = Files.newInputStream(path)) {
            return readFrom(inputStream);
        } catch (IOException e) {
            throw new XmlParseException(e);
        }
    }

    /**
     * The opened URL stream is closed by readFrom(InputStream) once parsing ends.
     */
    public Document readFrom(URL url) {
        try {
            return readFrom(url.openStream());
        } catch (IOException e) {
            throw new XmlParseException(e);
        }
    }

    /**
     * Takes ownership of the stream and closes it after parsing, also when parsing fails; each
     * call gets a new DocumentBuilder from the shared factory.
     */
    public Document readFrom(InputStream stream) {
        try {
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            try (InputStream closingStream = stream) {
                return builder.parse(closingStream);
            }

        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new XmlParseException(e);
        }
    }

    /**
     * Writes with an XML declaration and indentation, in the charset the owning document declares.
     * A missing declaration gives a null name, and an unknown name is also rejected;
     * Charset.forName signals both with IllegalArgumentException, so they fall back to UTF-8.
     * Example: encoding="ISO-8859-1" is written as ISO-8859-1, while no declaration gives UTF-8.
     */
    public void prettyPrint(Node node, OutputStream stream) {
        Map<String, String> properties = new HashMap<>();

        Charset charset;

        try {
            if (node instanceof Document) {
                charset = Charset.forName(((Document) node).getXmlEncoding());
            } else {
                charset = Charset.forName(node.getOwnerDocument().getXmlEncoding());
            }
        } catch (IllegalArgumentException e) {
            charset = StandardCharsets.UTF_8;
        }

        properties.put(OutputKeys.OMIT_XML_DECLARATION, "no");
        properties.put(OutputKeys.ENCODING, charset.name());
        properties.put(OutputKeys.INDENT, "yes");

        writeTo(node, new OutputStreamWriter(stream, charset), properties);
    }

    /**
     * Parses the string first, so malformed input fails with XmlParseException before anything
     * reaches the stream.
     */
    public void prettyPrint(String input, OutputStream stream) {
        try {
            prettyPrint(stringToDocument(input), stream);
        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new XmlParseException(e);
        }
    }

    public String asString(Node node) {
        StringWriter writer = new StringWriter();
        writeTo(node, writer);
        return writer.getBuffer().toString();
    }

    /**
     * Always encodes as UTF-8 whatever the document declares, unlike asBytesPrettyPrinted, which
     * follows the declared encoding.
     */
    public byte[] asBytes(Node node) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeTo(node, new OutputStreamWriter(baos, StandardCharsets.UTF_8));
        return baos.toByteArray();
    }

    public byte[] asBytesPrettyPrinted(Node node) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        prettyPrint(node, baos);
        return baos.toByteArray();
    }

    /**
     * XPathConstants.NODE yields the first match in document order, or null, which becomes an
     * empty Optional; a first match that is not an element fails with ClassCastException.
     */
    public Optional<Element> selectOneElement(String xpath, Node doc) {
        XPath xpathObject = xPathfactory.newXPath();
        try {
            XPathExpression expr = xpathObject.compile(xpath);
            return Optional.ofNullable((Element) expr.evaluate(doc, XPathConstants.NODE));
        } catch (XPathExpressionException e) {
            throw new XpathException(e);
        }
    }

    /**
     * Like the two-argument form, but prefixes in the expression resolve through a
     * NamespaceResolver built from doc, prefix and namespaceURI.
     */
    public Optional<Element> selectOneElement(String xpath, Document doc, String prefix, String namespaceURI) {
        XPath xpathObject = xPathfactory.newXPath();
        xpathObject.setNamespaceContext(new NamespaceResolver(doc, prefix, namespaceURI));
        try {
            XPathExpression expr = xpathObject.compile(xpath);
            return Optional.ofNullable((Element) expr.evaluate(doc, XPathConstants.NODE));
        } catch (XPathExpressionException e) {
            throw new XpathException(e);
        }
    }

    public Optional<Attr> selectOneAttribute(String xpath, Node doc) {
        XPath xpathObject = xPathfactory.newXPath();
        try {
            XPathExpression expr = xpathObject.compile(xpath);
            return Optional.ofNullable((Attr) expr.evaluate(doc, XPathConstants.NODE));
        } catch (XPathExpressionException e) {
            throw new XpathException(e);
        }
    }

    /**
     * Returns the raw NodeList rather than an Optional; an expression with no match gives an empty
     * list.
     */
    public NodeList selectNodes(String xpath, Node doc) {
        XPath xpathObject = xPathfactory.newXPath();
        try {
            XPathExpression expr = xpathObject.compile(xpath);
            return (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new XpathException(e);
        }
    }

    /**
     * Looks only at direct children of the document, where prolog instructions sit, and returns
     * the first whose target equals name; a processing instruction nested inside elements is not
     * found.
     */
    public Optional<ProcessingInstruction> findProcessingInstruction(Document document, String name) {
        NodeList childNodes = document.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ProcessingInstruction) {
                ProcessingInstruction processingInstruction = (ProcessingInstruction) childNode;
                if (processingInstruction.getNodeName().equals(name)) {
                    return Optional.of(processingInstruction);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Copies the items into a new ArrayList, so later changes to the source NodeList do not reach
     * the returned list.
     */
    public List<Node> convertToListNodes(NodeList nodeList) {
        List<Node> listNodes = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            listNodes.add(nodeList.item(i));
        }
        return listNodes;
    }

    private void writeTo(Node node, Writer writer) {
        writeTo(node, writer, Collections.emptyMap());
    }

    /**
     * Each entry of properties becomes an output property before the transform; an empty map keeps
     * the transformer's defaults.
     */
    private void writeTo(Node node, Writer writer, Map<String, String> properties)
            throws TransformerFactoryConfigurationError {
        try {
            TransformerFactory tf = XMLImplementationProvider.newTransformerFactory();
            Transformer transformer = tf.newTransformer();
            properties.forEach(transformer::setOutputProperty);
            transformer.transform(new DOMSource(node), new StreamResult(writer));
        } catch (TransformerException e) {
            throw new XmlOutputException(e);
        }
    }

    /**
     * Reads through a StringReader, so characters are taken as given and the declared encoding
     * plays no part in decoding.
     */
    private Document stringToDocument(String xmlSource) throws SAXException, ParserConfigurationException, IOException {
        DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
        return builder.parse(new InputSource(new StringReader(xmlSource)));
    }

    /**
     * Update function for DOCUMENT_BUILDER_FACTORY: keeps an existing factory, else creates one
     * with namespace awareness so parsed names carry their namespace URIs.
     */
    private DocumentBuilderFactory createOrGetDocumentBuilderFactory(DocumentBuilderFactory factory) {
        if (factory == null) {
            DocumentBuilderFactory newFactory = XMLImplementationProvider.newDocumentBuilderFactory();
            newFactory.setNamespaceAware(true);
            return newFactory;
        }
        return factory;
    }

}
