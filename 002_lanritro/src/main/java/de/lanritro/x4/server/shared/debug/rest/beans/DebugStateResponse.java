package de.lanritro.x4.server.shared.debug.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The state of a debug session after one debugged step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugStateResponse {
}
