package de.lanritro.x4.adapter.totpgenerator.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * Answer of VerifyPassword, its message as the text of an Ok element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Ok")
public class Ok extends VerifyResponse {

	@XmlValue
	private String message;

	public Ok() {
	}

	public Ok(String message) {
		this.message = message;
	}
}
