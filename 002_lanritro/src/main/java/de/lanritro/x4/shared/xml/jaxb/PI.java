package de.lanritro.x4.shared.xml.jaxb;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a processing instruction's target and data with the XMLStreamWriter to emit them to when
 * write is called. A writer failure is logged as a warning and swallowed, so output continues
 * without that instruction.
 */
class PI implements Node {
    private static final Logger LOGGER = LoggerFactory.getLogger(PI.class);
    private final String target;
    private final String data;
    private final XMLStreamWriter writer;

    public PI(String target, String data, XMLStreamWriter writer) {
        this.target = target;
        this.data = data;
        this.writer = writer;
    }

    @Override
    public void write() {
        try {
            writer.writeProcessingInstruction(target, data);
        } catch (XMLStreamException e) {
            LOGGER.warn("Could not restore CData.", e);
        }
    }
}
