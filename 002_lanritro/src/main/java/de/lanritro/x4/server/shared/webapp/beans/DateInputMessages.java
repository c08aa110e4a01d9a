package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The texts of date inputs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DateInputMessages {
}
