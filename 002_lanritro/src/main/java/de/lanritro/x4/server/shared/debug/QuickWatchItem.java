package de.lanritro.x4.server.shared.debug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A variable, parameter or placeholder shown in the quick watch of a debug session.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class QuickWatchItem {
}
