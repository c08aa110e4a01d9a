package de.lanritro.x4.server.shared.webapp.beans.forms;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the form elements that offer a list of options.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Dropdown {
}
