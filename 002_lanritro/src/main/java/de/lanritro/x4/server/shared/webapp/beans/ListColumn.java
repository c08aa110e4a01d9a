package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the columns of a list component.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ListColumn {
}
