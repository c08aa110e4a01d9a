package de.lanritro.x4.auth.keycloak.bean.service;

import java.util.List;

/**
 * The users of a Keycloak list call, as JSON.
 */
public class UsersResponseJSON implements UsersResponse {

	private final List<KeycloakUserRepresentationJSON> users;

	public UsersResponseJSON(List<KeycloakUserRepresentationJSON> users) {
		this.users = users;
	}

	public List<KeycloakUserRepresentationJSON> getUsers() {
		return users;
	}
}
