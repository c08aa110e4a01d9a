package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The menu of a web app.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Menu {
}
