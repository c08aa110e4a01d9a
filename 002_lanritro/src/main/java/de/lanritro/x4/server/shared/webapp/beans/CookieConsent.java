package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The cookie consent of a data protection statement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CookieConsent {
}
