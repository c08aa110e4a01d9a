package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Input of the Keycloak adapter: roles to add as composites of the role with the parent id.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class KeycloakCompositeRepresentation {

	private String parentId;
	private List<KeycloakRoleRepresentationXML> subRoles;

	public String getParentId() {
		return parentId;
	}

	public List<KeycloakRoleRepresentationXML> getSubRoles() {
		return subRoles;
	}
}
