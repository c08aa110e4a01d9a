/*
 * Four corner positions; JAXB writes the constant names as XML values.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum MobileListPosition {
	topLeft,
	topRight,
	bottomLeft,
	bottomRight
}
