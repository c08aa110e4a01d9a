package de.lanritro.x4.server.shared.log4j;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * One line of the server log.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LogLine {
}
