package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The texts of grid components.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GridMessages {
}
