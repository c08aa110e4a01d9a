/*
 * XML-bound verification request that maps the Secret and Password children of a TOTP root element
 * onto fields through field access. Either may be absent after unmarshalling; verifyPassword
 * rejects null or empty values.
 */
package de.lanritro.x4.adapter.totpgenerator.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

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
