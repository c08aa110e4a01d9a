/*
 * Two layout choices; JAXB uses the constant names as XML values.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ListComponentLayoutType {
	fixed,
	
	optimized
}
