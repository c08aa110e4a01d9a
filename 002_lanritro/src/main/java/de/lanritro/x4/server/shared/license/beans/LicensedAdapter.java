package de.lanritro.x4.server.shared.license.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * An adapter the licence covers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicensedAdapter {
}
