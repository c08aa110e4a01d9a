package de.lanritro.x4.auth.keycloak.bean.service;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import org.keycloak.representations.idm.RoleRepresentation;

/**
 * A realm role in the form of Keycloak's admin API.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class KeycloakRoleRepresentationJSON extends RoleRepresentation implements KeycloakRoleRepresentation {

	public Boolean isClientRole() {
		return getClientRole();
	}
}
