package de.lanritro.x4.adapter.totpgenerator.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * Answer of VerifyPassword, its message as the text of an Error element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Error")
public class Error extends VerifyResponse {

	@XmlValue
	private String message;

	public Error() {
	}

	public Error(String message) {
		this.message = message;
	}
}
