package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A module of a web app.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Module {
}
