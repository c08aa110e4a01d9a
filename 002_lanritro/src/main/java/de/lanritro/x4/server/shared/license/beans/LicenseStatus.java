package de.lanritro.x4.server.shared.license.beans;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * The status of the licence as reported by the licence information.
 */
@XmlEnum
public enum LicenseStatus {
}
