package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the actions a component offers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentAction {
}
