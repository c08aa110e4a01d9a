package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A list column showing an image.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ListImageColumn extends ListColumn {
}
