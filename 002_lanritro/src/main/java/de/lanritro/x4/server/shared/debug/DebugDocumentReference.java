package de.lanritro.x4.server.shared.debug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A reference to a document recorded in a debug session.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugDocumentReference {
}
