package de.lanritro.x4.auth.keycloak.bean.service;

import java.util.List;

/**
 * The roles of a Keycloak list call, as JSON.
 */
public class RolesResponseJSON implements RolesResponse {

	private final List<KeycloakRoleRepresentationJSON> roles;

	public RolesResponseJSON(List<KeycloakRoleRepresentationJSON> roles) {
		this.roles = roles;
	}

	public List<KeycloakRoleRepresentationJSON> getRoles() {
		return roles;
	}
}
