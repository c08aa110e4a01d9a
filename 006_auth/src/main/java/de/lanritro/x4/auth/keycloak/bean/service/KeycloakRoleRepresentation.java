package de.lanritro.x4.auth.keycloak.bean.service;

/**
 * Common type of the JSON and XML forms of a Keycloak role, the bound of KeycloakController and KeycloakMapper.
 */
public interface KeycloakRoleRepresentation {
}
