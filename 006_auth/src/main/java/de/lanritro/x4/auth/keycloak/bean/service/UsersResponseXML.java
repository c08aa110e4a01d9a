/*
 * Holds a list of XML user representations under the type UsersResponse, so JAXB can marshal it as
 * a root element.
 */
package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * The users of a Keycloak list call, as XML.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UsersResponseXML implements UsersResponse {

	/**
	 * With FIELD access, JAXB reads and writes this field directly, not through the getter.
	 */
	private List<KeycloakUserRepresentationXML> users;

	/**
	 * JAXB needs a no-argument constructor to create the object when it unmarshals.
	 */
	public UsersResponseXML() {
	}

	public UsersResponseXML(List<KeycloakUserRepresentationXML> users) {
		this.users = users;
	}

	public List<KeycloakUserRepresentationXML> getUsers() {
		return users;
	}
}
