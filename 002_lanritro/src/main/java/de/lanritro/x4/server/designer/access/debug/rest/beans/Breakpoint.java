package de.lanritro.x4.server.designer.access.debug.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A breakpoint set on an action of a process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Breakpoint {
}
