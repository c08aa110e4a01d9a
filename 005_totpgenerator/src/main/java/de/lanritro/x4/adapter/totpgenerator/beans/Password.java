/*
 * Binds a Password element whose whole text is the value. JAXB sets the field directly and builds
 * instances through the no-argument constructor.
 */
package de.lanritro.x4.adapter.totpgenerator.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * The password as the text of a Password element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Password")
public class Password {

	@XmlValue
	private String value;

	public Password() {
	}

	public Password(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
