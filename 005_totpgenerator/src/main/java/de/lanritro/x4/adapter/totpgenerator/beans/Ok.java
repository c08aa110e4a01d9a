package de.lanritro.x4.adapter.totpgenerator.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Answer of VerifyPassword, its message in a Message element: JAXB allows no text value on a
 * subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Ok")
public class Ok extends VerifyResponse {

	@XmlElement(name = "Message")
	private String message;

	public Ok() {
	}

	public Ok(String message) {
		this.message = message;
	}
}
