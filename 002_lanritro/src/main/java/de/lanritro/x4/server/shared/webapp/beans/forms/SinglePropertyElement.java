package de.lanritro.x4.server.shared.webapp.beans.forms;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the form elements bound to one property.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SinglePropertyElement {
}
