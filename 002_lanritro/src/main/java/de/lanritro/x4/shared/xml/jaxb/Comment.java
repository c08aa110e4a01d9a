/*
 * Holds comment text and its target XMLStreamWriter, and emits the text as an XML comment when
 * write is called. Writer errors are logged as warnings and not rethrown, so output continues
 * without it.
 */
package de.lanritro.x4.shared.xml.jaxb;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Comment implements Node {
    private static final Logger LOGGER = LoggerFactory.getLogger(Comment.class);
    private final String comment;
    private final XMLStreamWriter writer;

    public Comment(String comment, XMLStreamWriter writer) {
        this.comment = comment;
        this.writer = writer;
    }

    @Override
    public void write() {
        try {
            writer.writeComment(comment);
        } catch (XMLStreamException e) {
            LOGGER.warn("Could not restore comment.", e);
        }
    }
}
