/*
 * Unnamed top-level node that keeps the line layout between top-level nodes. Before each child it
 * inserts a Text of newlines that spans from the last recorded line to the line the location
 * supplier reports.
 */
package de.lanritro.x4.shared.xml.jaxb;

import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamWriter;

class DocumentRoot extends ElementNode {
    private int linePointer = 0;
    private final Supplier<Location> locationSupplier;
    private XMLStreamWriter xmlStreamWriter;

    public DocumentRoot(Supplier<Location> locationSupplier, XMLStreamWriter xmlStreamWriter) {
        super(new QName(""));
        this.locationSupplier = locationSupplier;
        this.xmlStreamWriter = xmlStreamWriter;
    }

    @Override
    public void addChildNode(Node node) {
        if (getLocation().getLineNumber() != linePointer) {
            String textPrefix = IntStream.rangeClosed(linePointer, getLocation().getLineNumber()).mapToObj(e -> "")
                    .collect(Collectors.joining("\n"));
            if (getLocation().getLineNumber() >= 2 && linePointer == 0) {
                textPrefix = textPrefix.substring(0, textPrefix.length() - 1);
            }
            super.addChildNode(new Text(textPrefix, xmlStreamWriter));
            linePointer = getLocation().getLineNumber();
        }
        super.addChildNode(node);
    }

    public Location getLocation() {
        return locationSupplier.get();
    }
}
