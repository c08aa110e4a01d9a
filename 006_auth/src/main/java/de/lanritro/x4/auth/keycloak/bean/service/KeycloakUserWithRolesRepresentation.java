package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Input of the Keycloak adapter: realm roles for the user with the id.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class KeycloakUserWithRolesRepresentation {

	private String userId;
	private List<KeycloakRoleRepresentationXML> roles;

	public String getUserId() {
		return userId;
	}

	public List<KeycloakRoleRepresentationXML> getRoles() {
		return roles;
	}
}
