package de.lanritro.x4.auth.keycloak.bean.service;

import java.util.List;

/**
 * The groups of a Keycloak list call, as JSON.
 */
public class GroupsResponseJSON implements GroupsResponse {

	private final List<KeycloakGroupRepresentationJSON> groups;

	public GroupsResponseJSON(List<KeycloakGroupRepresentationJSON> groups) {
		this.groups = groups;
	}

	public List<KeycloakGroupRepresentationJSON> getGroups() {
		return groups;
	}
}
