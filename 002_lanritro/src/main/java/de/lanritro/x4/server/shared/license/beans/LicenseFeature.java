package de.lanritro.x4.server.shared.license.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A feature of the licence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseFeature {
}
