package de.lanritro.x4.adapter.totpgenerator.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request for VerifyPassword, with Secret and Password child elements. A missing element stays
 * null and is rejected before verification.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TOTP")
public class Totp {

	@XmlElement(name = "Secret")
	private Secret secret;

	@XmlElement(name = "Password")
	private Password password;

	public Secret getSecret() {
		return secret;
	}

	public void setSecret(Secret secret) {
		this.secret = secret;
	}

	public Password getPassword() {
		return password;
	}

	public void setPassword( Password password ) {
		this.password = password;
	}
}
