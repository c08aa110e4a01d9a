package de.lanritro.x4.server.shared.license.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The customer the licence was issued to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseCustomerInformation {
}
