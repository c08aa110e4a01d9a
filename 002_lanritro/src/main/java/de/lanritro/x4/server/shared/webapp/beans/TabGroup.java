package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A group of tabs in a component composition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TabGroup {
}
