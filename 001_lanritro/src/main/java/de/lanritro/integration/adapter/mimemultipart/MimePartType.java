/*
 * Tells XmlIo which MimePart subclass a part must be cast to.
 */
package de.lanritro.integration.adapter.mimemultipart;

public enum MimePartType {
    LEAFPART, MULTIPART
}
