/*
 * Converts a MimePart tree to a XOM element tree and back, storing all byte content as base64
 * text. A leaf becomes a Part element with its headers and a Content element. A multipart becomes
 * a Multipart element with its headers, a Prolog, one element per child in order, and an Epilog.
 * readXml reverses this by dispatching on the element's local name and recursing into child Part
 * and Multipart elements; write serializes the result through XomUtils.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

public class XmlIo {

    public static void write(MimePart part, OutputStream os) throws IOException {
        Element root = makeXmlFor(part);
        Document doc = new Document(root);
        XomUtils.writeDocument(doc, os);
    }

    /**
     * Any part whose type is not MULTIPART is cast to LeafPart.
     */
    public static Element makeXmlFor(MimePart part) {
        if (part.getPartType() == MimePartType.MULTIPART) {
            return makeXmlFor((MultiPart) part);
        } else {
            return makeXmlFor((LeafPart) part);
        }
    }

    private static Element makeXmlFor(LeafPart part) {
        Element container = new Element("Part");
        addHeaders(container, part);
        Element content = new Element("Content");
        // The attribute only labels the text; readLeafPart does not look at it and decodes the
        // content as base64.
        content.addAttribute(new Attribute("encoding", "base64"));
        content.appendChild(part.getBody().toBase64String());
        container.appendChild(content);
        return container;
    }

    private static Element makeXmlFor(MultiPart part) {
        Element container = new Element("Multipart");
        addHeaders(container, part);

        // Children sit between Prolog and Epilog in document order, which is the order
        // readMultiPart restores.
        addTo(container, "Prolog", part.getProlog());
        part.getChildren().stream() //
                .map(XmlIo::makeXmlFor) //
                .forEachOrdered(container::appendChild);
        addTo(container, "Epilog", part.getEpilog());

        return container;
    }

    private static void addHeaders(Element container, MimePart part) {
        part.getHeaders().stream() //
                .map(Header::asXmlElement) //
                .forEachOrdered(container::appendChild);
    }

    private static void addTo(Element container, String name, ByteString value) {
        Element content = new Element(name);
        // A null prolog or epilog is written as an empty element.
        if (null != value) {
            content.appendChild(value.toBase64String());
        }
        container.appendChild(content);
    }

    public static MimePart readXml(Document doc) {
        return readXml(doc.getRootElement());
    }

    /**
     * Only the local name is checked, so a namespace prefix on the element makes no difference.
     */
    public static MimePart readXml(Element base) {
        switch (base.getLocalName()) {
        case "Part":
            return readLeafPart(base);
        case "Multipart":
            return readMultiPart(base);
        default:
            throw new IllegalArgumentException("Element is neither Part nor Multipart: " + base.getQualifiedName());
        }
    }

    private static LeafPart readLeafPart(Element base) {
        List<Header> headers = readHeaders(base);
        ByteString content = bytesFrom(base, "Content");
        return new LeafPart(headers, content);
    }

    private static MultiPart readMultiPart(Element base) {
        List<Header> headers = readHeaders(base);
        ByteString prolog = bytesFrom(base, "Prolog");
        ByteString epilog = bytesFrom(base, "Epilog");
        List<MimePart> childParts = new ArrayList<>();
        Elements childElements = base.getChildElements();
        // Header, Prolog and Epilog elements match no case and are skipped. Only Part and
        // Multipart children become parts, in document order.
        for (int i = 0; i < childElements.size(); ++i) {
            Element child = childElements.get(i);
            switch (child.getLocalName()) {
            case "Part":
            case "Multipart":
                childParts.add(readXml(child));
            }
        }
        return new MultiPart(headers, prolog, childParts, epilog);
    }

    private static List<Header> readHeaders(Element base) {
        Elements headerElements = base.getChildElements("Header");
        List<Header> headers = new ArrayList<>(headerElements.size());
        for (int i = 0; i < headerElements.size(); ++i) {
            Element headerElement = headerElements.get(i);
            Header header = Header.from(headerElement);
            headers.add(header);
        }
        return headers;
    }

    /**
     * A null base or a missing element yields ByteString.EMPTY rather than null.
     */
    private static ByteString bytesFrom(Element base, String name) {
        return Optional.ofNullable(base) //
                .map(e -> e.getFirstChildElement(name)) //
                .map(Element::getValue) //
                .map(ByteString::fromBase64) //
                .orElse(ByteString.EMPTY);
    }

}
