/*
 * Holds a CDATA section and the XMLStreamWriter it belongs to, and emits it only when write is
 * called. A writer failure is logged as a warning and swallowed, so writing goes on without that
 * section.
 */
package de.lanritro.x4.shared.xml.jaxb;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CData implements Node {
    private static final Logger LOGGER = LoggerFactory.getLogger(CData.class);
    private final String cdata;
    private final XMLStreamWriter writer;

    public CData(String cdata, XMLStreamWriter writer) {
        this.cdata = cdata;
        this.writer = writer;
    }

    @Override
    public void write() {
        try {
            writer.writeCData(cdata);
        } catch (XMLStreamException e) {
            LOGGER.warn("Could not restore CData.", e);
        }
    }
}
