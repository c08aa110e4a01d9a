/*
 * Wraps a list of groups for XML output and input. The no-argument constructor lets JAXB build it,
 * and with field access each entry becomes one groups element, while a null list writes none.
 */
package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * The groups of a Keycloak list call, as XML.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupsResponseXML implements GroupsResponse {

	private List<KeycloakGroupRepresentationXML> groups;

	public GroupsResponseXML() {
	}

	public GroupsResponseXML(List<KeycloakGroupRepresentationXML> groups) {
		this.groups = groups;
	}

	public List<KeycloakGroupRepresentationXML> getGroups() {
		return groups;
	}
}
