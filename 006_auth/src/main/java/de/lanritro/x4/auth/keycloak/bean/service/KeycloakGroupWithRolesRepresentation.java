package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Input of the Keycloak adapter: realm roles for the group with the id.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class KeycloakGroupWithRolesRepresentation {

	private String groupId;
	private List<KeycloakRoleRepresentationXML> roles;

	public String getGroupId() {
		return groupId;
	}

	public List<KeycloakRoleRepresentationXML> getRoles() {
		return roles;
	}
}
