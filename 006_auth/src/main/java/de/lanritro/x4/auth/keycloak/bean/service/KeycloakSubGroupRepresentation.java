package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Input of the Keycloak adapter: a new group below the group with the parent id.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class KeycloakSubGroupRepresentation {

	private String parentId;
	private KeycloakGroupRepresentationXML subGroup;

	public String getParentId() {
		return parentId;
	}

	public KeycloakGroupRepresentationXML getSubGroup() {
		return subGroup;
	}
}
