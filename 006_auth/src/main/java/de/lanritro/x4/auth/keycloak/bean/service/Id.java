package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Input of the Keycloak adapter: the id of a user, group or role.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Id {

	private String value;

	public String getValue() {
		return value;
	}
}
