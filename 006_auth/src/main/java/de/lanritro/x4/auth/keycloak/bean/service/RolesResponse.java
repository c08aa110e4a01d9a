package de.lanritro.x4.auth.keycloak.bean.service;

/**
 * Common type of the JSON and XML lists of Keycloak roles that KeycloakMapper builds.
 */
public interface RolesResponse {
}
