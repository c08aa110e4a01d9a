package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The action run when an element is selected.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SelectAction {
}
