/*
 * Records an XML document's structure while it is read, then replays the recorded non-element
 * content and attribute order while a document is written. createReader and createWriter return
 * views over the two wrapped streams, and both views share one stack of ElementNode objects rooted
 * at a DocumentRoot. Reading pushes a node at each start tag and pops it at the matching end tag,
 * attaching comments, processing instructions, CDATA and whitespace to the open element. Writing
 * walks the same tree by asking the open node for the recorded state that matches each element it
 * starts. The document has to be read through the reader view before the writer view is used,
 * because the writer starts from whatever node reading left on top of the stack; balanced reading
 * leaves the root there.
 */
package de.lanritro.x4.shared.xml.jaxb;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class XMLStreamProxy {
    private final XMLStreamReader readerDelegate;
    private final XMLStreamWriter writerDelegate;
    private final DocumentRoot rootNode;
    /**
     * Stack of open elements, used from the tail: peekLast is the element currently open, addLast
     * pushes and pollLast pops. The root stays at the head. The reader and writer views move this
     * same stack, so interleaving reads and writes would mix their positions.
     */
    private final LinkedList<ElementNode> currentNode = new LinkedList<>();
    /**
     * Attributes passed to the writer wait here until the next write that closes the current start
     * tag. The LinkedHashMap keeps call order for attributes the recorded element does not list.
     * Keys compare by namespace URI and local part only, because QName.equals ignores the prefix,
     * so writing the same attribute twice keeps the last value.
     */
    private final Map<QName, String> collectAttributesToWrite = new LinkedHashMap<>();

    public XMLStreamProxy(XMLStreamReader readerDelegate, XMLStreamWriter writerDelegate) {
        this.readerDelegate = readerDelegate;
        this.writerDelegate = writerDelegate;
        this.rootNode = new DocumentRoot(readerDelegate::getLocation, writerDelegate);
        // The root is pushed first, so comments or instructions read outside the document element
        // still have a parent to attach to.
        currentNode.addFirst(rootNode);
    }

    /**
     * Every reader returned shares this proxy's stack; creating another one does not reset the
     * recording.
     */
    public XMLStreamReader createReader() {
        return new XMLStreamReaderDelegate();
    }

    public XMLStreamWriter createWriter() {
        return new XMLStreamWriterDelegate();
    }

    /**
     * Moves the writer into the next recorded element. popState is asked on the enclosing node
     * with the element's name. On a match, the recorded node becomes current and its accompanying
     * nodes are written straight to the wrapped writer, which places them before the start tag
     * because callers run this before writerDelegate.writeStartElement. With no match, a
     * placeholder named UNKOWN_NODE is pushed so that the pollLast in onWriteElementEnd still
     * removes exactly one entry and leaves the parent on top.
     */
    private void onWriteElementStart(String prefix, String localName, String namespaceURI) {
        // QName's three-argument constructor takes namespace, local part and prefix in that order,
        // so the parameters are reordered here.
        QName name = new QName(namespaceURI, localName, prefix);
        Optional<ElementNode.State> popState = currentNode.peekLast().popState(name);
        if (popState.isPresent()) {
            currentNode.addLast(popState.get().elementNode);
            popState.get().textAndComments.forEach(Node::write);
        } else {
            currentNode.addLast(new ElementNode(new QName("UNKOWN_NODE")));
        }
    }

    /**
     * Emits the buffered attributes of the element on top of the stack and empties the buffer.
     * Names the recorded element listed come first, in its recorded order; whatever is left
     * follows in call order. Example: the reader saw b then a, and the marshaller wrote a, b, c;
     * the output is b, a, c.
     */
    private void writeAttributes() throws XMLStreamException {
        ElementNode elementNode = currentNode.peekLast();
        for (QName attributeName : elementNode.getAttributeOrder()) {
            // Taken with remove rather than get so the second loop does not write it again. A null
            // value means this recorded attribute was not written this time, so it is skipped.
            // Since QName equality ignores the prefix, the recorded name's prefix is the one that
            // reaches the output.
            String value = collectAttributesToWrite.remove(attributeName);
            if (value != null) {
                writerDelegate.writeAttribute(attributeName.getPrefix(), attributeName.getNamespaceURI(),
                        attributeName.getLocalPart(), value);
            }
        }
        for (Map.Entry<QName, String> attribute : collectAttributesToWrite.entrySet()) {
            QName attributeName = attribute.getKey();
            // A name with a namespace but no prefix goes through the three-argument
            // writeAttribute, which leaves the prefix to the wrapped writer's namespace bindings.
            // A plain local name or a prefixed name is written with its own prefix and namespace.
            if (attributeName.getPrefix().isEmpty() && !attributeName.getNamespaceURI().isEmpty()) {
                writerDelegate.writeAttribute(attributeName.getNamespaceURI(),
                        attributeName.getLocalPart(), attribute.getValue());
            } else {
                writerDelegate.writeAttribute(attributeName.getPrefix(), attributeName.getNamespaceURI(),
                        attributeName.getLocalPart(), attribute.getValue());
            }
        }
        // Listed keys were already removed above and the rest were just written, so clearing lets
        // the next element start with an empty buffer.
        collectAttributesToWrite.clear();
    }

    /**
     * Leaves the current element. The node is popped, and the nodes its popListTextNodes hands
     * back are written before the caller's writeEndElement, so they end up inside the element just
     * before its end tag.
     */
    private void onWriteElementEnd() {
        ElementNode elementNode = currentNode.pollLast();
        elementNode.popListTextNodes().forEach(Node::write);
    }

    /**
     * Records the event the reader is about to leave, so this must run before the wrapped reader
     * advances; run afterwards, it would record the next event and skip the current one. Event
     * types not listed here, such as START_DOCUMENT, END_DOCUMENT, SPACE or ENTITY_REFERENCE,
     * record nothing.
     */
    private void beforeNextRead() {
        int eventType = readerDelegate.getEventType();

        switch (eventType) {
            case XMLStreamConstants.START_ELEMENT:
                // Attribute names are stored in document order without their values;
                // writeAttributes later reads this order back through getAttributeOrder.
                ElementNode next = new ElementNode(readerDelegate.getName());
                for (int i = 0; i < readerDelegate.getAttributeCount(); i++) {
                    next.addAttribute(new QName(
                            readerDelegate.getAttributeNamespace(i),
                            readerDelegate.getAttributeLocalName(i),
                            readerDelegate.getAttributePrefix(i)));
                }
                // Attached to the parent first and then pushed, so content read before the
                // matching END_ELEMENT attaches to this element.
                currentNode.peekLast().addChildNode(next);
                currentNode.addLast(next);
                break;

            case XMLStreamConstants.END_ELEMENT:
                // Pops back to the parent, so a matched pair of start and end events leaves the
                // stack as it was.
                currentNode.pollLast();
                break;

            case XMLStreamConstants.CDATA:
                // CDATA sections are recorded whatever their content, unlike CHARACTERS events.
                currentNode.peekLast().addChildNode(new CData(readerDelegate.getText(), writerDelegate));
                break;

            case XMLStreamConstants.CHARACTERS:
                // problem wenn Formattings \n\t drin sind
                if (readerDelegate.getText().matches("\\s*")) {
                    ElementNode peekLast = currentNode.peekLast();
                    String name = peekLast.getNameLocalPart();
                    // Inside TextBlock, Paragraph and Span elements, whitespace is dropped and
                    // never replayed; elsewhere it becomes a Text child of the open element.
                    if (name.equals("TextBlock") ||
                            name.equals("Paragraph") ||
                            name.equals("Span")) {
                        // theoretisch muss noch mit dem aktuellen Text
                        // ein Element bestimmt werden welches sich merken muss ein neuen Text hinzugefügt wurde
                        // dann kann beim nächsten schließenden element
                        // dieses Element den Text und folge nodes schreiben. und kann den Text danach aus dem Speicher
                        // löschen.
                    } else {
                        peekLast.addChildNode(new Text(readerDelegate.getText(), writerDelegate));
                    }
                }

                break;

            case XMLStreamConstants.COMMENT:
                currentNode.peekLast().addChildNode(new Comment(readerDelegate.getText(), writerDelegate));
                break;

            case XMLStreamConstants.PROCESSING_INSTRUCTION:
                // The PI keeps its target and data separately, as the reader reports them.
                currentNode.peekLast().addChildNode(new PI(readerDelegate.getPITarget(), readerDelegate.getPIData(), writerDelegate));
                break;
        }
    }

    /**
     * Reader view. Only next, getElementText and nextTag record events, each calling
     * beforeNextRead before the wrapped reader moves. Every other method passes straight through
     * and records nothing, so a caller that advances the wrapped reader directly skips the
     * recording.
     */
    private class XMLStreamReaderDelegate implements XMLStreamReader {

        @Override
        public Object getProperty(String name) throws IllegalArgumentException {
            return readerDelegate.getProperty(name);
        }

        @Override
        public int next() throws XMLStreamException {
            // Example: positioned on the start tag of a, this pushes a node for a, and then next
            // moves to a's first child event.
            beforeNextRead();
            return readerDelegate.next();
        }

        @Override
        public void require(int type, String namespaceURI, String localName) throws XMLStreamException {
            readerDelegate.require(type, namespaceURI, localName);
        }

        @Override
        public String getElementText() throws XMLStreamException {
            // The current start element is recorded first. The text consumed here is not recorded,
            // and the end tag reached is recorded by the next call to next().
            beforeNextRead();
            return readerDelegate.getElementText();
        }

        @Override
        public int nextTag() throws XMLStreamException {
            // The event left here is recorded. Any whitespace, comments or PIs skipped are not
            // recorded.
            beforeNextRead();
            return readerDelegate.nextTag();
        }

        @Override
        public boolean hasNext() throws XMLStreamException {
            // Only queries the wrapped reader and never records, so calling it repeatedly leaves
            // the stack unchanged.
            return readerDelegate.hasNext();
        }

        @Override
        public void close() throws XMLStreamException {
            readerDelegate.close();
        }

        @Override
        public String getNamespaceURI(String prefix) {
            return readerDelegate.getNamespaceURI(prefix);
        }

        @Override
        public boolean isStartElement() {
            return readerDelegate.isStartElement();
        }

        @Override
        public boolean isEndElement() {
            return readerDelegate.isEndElement();
        }

        @Override
        public boolean isCharacters() {
            return readerDelegate.isCharacters();
        }

        @Override
        public boolean isWhiteSpace() {
            return readerDelegate.isWhiteSpace();
        }

        @Override
        public String getAttributeValue(String namespaceURI, String localName) {
            return readerDelegate.getAttributeValue(namespaceURI, localName);
        }

        @Override
        public int getAttributeCount() {
            return readerDelegate.getAttributeCount();
        }

        @Override
        public QName getAttributeName(int index) {
            return readerDelegate.getAttributeName(index);
        }

        @Override
        public String getAttributeNamespace(int index) {
            return readerDelegate.getAttributeNamespace(index);
        }

        @Override
        public String getAttributeLocalName(int index) {
            return readerDelegate.getAttributeLocalName(index);
        }

        @Override
        public String getAttributePrefix(int index) {
            return readerDelegate.getAttributePrefix(index);
        }

        @Override
        public String getAttributeType(int index) {
            return readerDelegate.getAttributeType(index);
        }

        @Override
        public String getAttributeValue(int index) {
            return readerDelegate.getAttributeValue(index);
        }

        @Override
        public boolean isAttributeSpecified(int index) {
            return readerDelegate.isAttributeSpecified(index);
        }

        @Override
        public int getNamespaceCount() {
            return readerDelegate.getNamespaceCount();
        }

        @Override
        public String getNamespacePrefix(int index) {
            return readerDelegate.getNamespacePrefix(index);
        }

        @Override
        public String getNamespaceURI(int index) {
            return readerDelegate.getNamespaceURI(index);
        }

        @Override
        public NamespaceContext getNamespaceContext() {
            return readerDelegate.getNamespaceContext();
        }

        @Override
        public int getEventType() {
            return readerDelegate.getEventType();
        }

        @Override
        public String getText() {
            return readerDelegate.getText();
        }

        @Override
        public char[] getTextCharacters() {
            return readerDelegate.getTextCharacters();
        }

        @Override
        public int getTextCharacters(int sourceStart, char[] target, int targetStart, int length) throws XMLStreamException {
            return readerDelegate.getTextCharacters(sourceStart, target, targetStart, length);
        }

        @Override
        public int getTextStart() {
            return readerDelegate.getTextStart();
        }

        @Override
        public int getTextLength() {
            return readerDelegate.getTextLength();
        }

        @Override
        public String getEncoding() {
            return readerDelegate.getEncoding();
        }

        @Override
        public boolean hasText() {
            return readerDelegate.hasText();
        }

        @Override
        public Location getLocation() {
            return readerDelegate.getLocation();
        }

        @Override
        public QName getName() {
            return readerDelegate.getName();
        }

        @Override
        public String getLocalName() {
            return readerDelegate.getLocalName();
        }

        @Override
        public boolean hasName() {
            return readerDelegate.hasName();
        }

        @Override
        public String getNamespaceURI() {
            return readerDelegate.getNamespaceURI();
        }

        @Override
        public String getPrefix() {
            return readerDelegate.getPrefix();
        }

        @Override
        public String getVersion() {
            return readerDelegate.getVersion();
        }

        @Override
        public boolean isStandalone() {
            return readerDelegate.isStandalone();
        }

        @Override
        public boolean standaloneSet() {
            return readerDelegate.standaloneSet();
        }

        @Override
        public String getCharacterEncodingScheme() {
            return readerDelegate.getCharacterEncodingScheme();
        }

        @Override
        public String getPITarget() {
            return readerDelegate.getPITarget();
        }

        @Override
        public String getPIData() {
            return readerDelegate.getPIData();
        }
    }

    /**
     * Writer view. Element starts, empty elements and ends keep the stack in step with the
     * recorded tree, attribute writes only buffer, and writes that add content flush the buffered
     * attributes first. Namespace declarations, prefix setup, the DTD, entity references and
     * document start or end go straight to the wrapped writer without flushing.
     */
    private class XMLStreamWriterDelegate implements XMLStreamWriter {

        @Override
        public void close() throws XMLStreamException {
            writerDelegate.close();
        }

        @Override
        public Object getProperty(String name) throws IllegalArgumentException {
            return writerDelegate.getProperty(name);
        }

        @Override
        public void writeStartElement(String localName) throws XMLStreamException {
            // Flushed before the stack moves, because the buffered attributes belong to the
            // element still on top; after onWriteElementStart the new element would be on top and
            // its recorded order would apply instead. Flushing before the recorded nodes are
            // written also keeps the attributes inside the parent's start tag.
            writeAttributes();
            onWriteElementStart("", localName, "");
            writerDelegate.writeStartElement(localName);
        }

        @Override
        public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
            writeAttributes();
            onWriteElementStart("", localName, namespaceURI);
            writerDelegate.writeStartElement(namespaceURI, localName);
        }

        @Override
        public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
            writeAttributes();
            onWriteElementStart(prefix, localName, namespaceURI);
            writerDelegate.writeStartElement(prefix, localName, namespaceURI);
        }

        @Override
        public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
            // This form leaves the stack alone and consumes no recorded state; the same holds for
            // the one-argument form below.
            writeAttributes();
            writerDelegate.writeEmptyElement(namespaceURI, localName);
        }

        @Override
        public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
            writeAttributes();
            onWriteElementStart(prefix, localName, namespaceURI);
            // Pushed only to consume the recorded state and write the nodes that precede the
            // element, then popped at once, since an empty element has no content and no end tag.
            currentNode.pollLast();
            writerDelegate.writeEmptyElement(prefix, localName, namespaceURI);
        }

        @Override
        public void writeEmptyElement(String localName) throws XMLStreamException {
            writeAttributes();
            writerDelegate.writeEmptyElement(localName);
        }

        @Override
        public void writeEndElement() throws XMLStreamException {
            // An element that received attributes but no content has them flushed here, before
            // onWriteElementEnd pops it, so its own recorded order applies.
            writeAttributes();
            onWriteElementEnd();
            writerDelegate.writeEndElement();
        }

        @Override
        public void writeEndDocument() throws XMLStreamException {
            writerDelegate.writeEndDocument();
        }

        @Override
        public void flush() throws XMLStreamException {
            writerDelegate.flush();
        }

        @Override
        public void writeAttribute(String localName, String value) throws XMLStreamException {
            // Only buffered; writeAttributes emits it at the next flushing write. new
            // QName(localName) has an empty namespace and an empty prefix.
            collectAttributesToWrite.put(new QName(localName), value);
        }

        @Override
        public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
            // Arguments are reordered into QName's namespace, local part, prefix order.
            collectAttributesToWrite.put(new QName(namespaceURI, localName, prefix), value);
        }

        @Override
        public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
            // The prefix stays empty, so if the recorded order does not list this attribute,
            // writeAttributes sends it through the three-argument form again.
            collectAttributesToWrite.put(new QName(namespaceURI, localName), value);
        }

        @Override
        public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
            // Passed straight through while buffered attributes still wait, so the declaration
            // comes before them in the start tag, which stays open until the next flushing write.
            writerDelegate.writeNamespace(prefix, namespaceURI);
        }

        @Override
        public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
            writerDelegate.writeDefaultNamespace(namespaceURI);
        }

        @Override
        public void writeComment(String data) throws XMLStreamException {
            // A comment closes the open start tag, so the buffered attributes must go out first;
            // the processing instruction and CDATA writes below do the same.
            writeAttributes();
            writerDelegate.writeComment(data);
        }

        @Override
        public void writeProcessingInstruction(String target) throws XMLStreamException {
            writeAttributes();
            writerDelegate.writeProcessingInstruction(target);
        }

        @Override
        public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
            writeAttributes();
            writerDelegate.writeProcessingInstruction(target, data);
        }

        @Override
        public void writeCData(String data) throws XMLStreamException {
            writeAttributes();
            writerDelegate.writeCData(data);
        }

        @Override
        public void writeDTD(String dtd) throws XMLStreamException {
            writerDelegate.writeDTD(dtd);
        }

        @Override
        public void writeEntityRef(String name) throws XMLStreamException {
            writerDelegate.writeEntityRef(name);
        }

        @Override
        public void writeStartDocument() throws XMLStreamException {
            writerDelegate.writeStartDocument();
        }

        @Override
        public void writeStartDocument(String version) throws XMLStreamException {
            writerDelegate.writeStartDocument(version);
        }

        @Override
        public void writeStartDocument(String encoding, String version) throws XMLStreamException {
            writerDelegate.writeStartDocument(encoding, version);
        }

        @Override
        public void writeCharacters(String text) throws XMLStreamException {
            // Character content also closes the open start tag, so attributes are flushed first;
            // the text itself is not matched against any recorded node.
            writeAttributes();
            writerDelegate.writeCharacters(text);
        }

        @Override
        public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
            writeAttributes();
            writerDelegate.writeCharacters(text, start, len);
        }

        @Override
        public String getPrefix(String uri) throws XMLStreamException {
            return writerDelegate.getPrefix(uri);
        }

        @Override
        public void setPrefix(String prefix, String uri) throws XMLStreamException {
            writerDelegate.setPrefix(prefix, uri);
        }

        @Override
        public void setDefaultNamespace(String uri) throws XMLStreamException {
            writerDelegate.setDefaultNamespace(uri);
        }

        @Override
        public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
            writerDelegate.setNamespaceContext(context);
        }

        @Override
        public NamespaceContext getNamespaceContext() {
            return writerDelegate.getNamespaceContext();
        }
    }

}
