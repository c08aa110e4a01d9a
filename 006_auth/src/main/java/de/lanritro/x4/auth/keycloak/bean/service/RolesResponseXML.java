/*
 * Holds a list of XML role representations under the type RolesResponse, so JAXB can marshal it as
 * a root element.
 */
package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * The roles of a Keycloak list call, as XML.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RolesResponseXML implements RolesResponse {

	/**
	 * With FIELD access, JAXB reads and writes this field directly, not through the getter.
	 */
	private List<KeycloakRoleRepresentationXML> roles;

	/**
	 * JAXB needs a no-argument constructor to create the object when it unmarshals.
	 */
	public RolesResponseXML() {
	}

	public RolesResponseXML(List<KeycloakRoleRepresentationXML> roles) {
		this.roles = roles;
	}

	public List<KeycloakRoleRepresentationXML> getRoles() {
		return roles;
	}
}
