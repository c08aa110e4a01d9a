package de.lanritro.x4.server.shared.webapp.beans.forms.layout;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

/**
 * The unit of a size.
 */
@XmlEnum
public enum Unit {
	px,
	@XmlEnumValue("%")
	percent
}
