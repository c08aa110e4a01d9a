package de.lanritro.x4.shared.xml.jaxb;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds character data and its XMLStreamWriter, and emits it as escaped text when write is called.
 * DocumentRoot uses it to restore blank lines. Writer failures are logged as warnings rather than
 * rethrown.
 */
class Text implements Node {
    private static final Logger LOGGER = LoggerFactory.getLogger(Text.class);
    private final String text;
    private final XMLStreamWriter writer;

    public Text(String text, XMLStreamWriter writer) {
        this.text = text;
        this.writer = writer;
    }

    @Override
    public void write() {
        try {
            writer.writeCharacters(text);
        } catch (XMLStreamException e) {
            LOGGER.warn("Could not restore characters.", e);
        }
    }
}
