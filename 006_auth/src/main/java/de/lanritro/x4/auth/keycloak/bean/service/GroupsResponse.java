package de.lanritro.x4.auth.keycloak.bean.service;

/**
 * Common type of the JSON and XML lists of Keycloak groups that KeycloakMapper builds.
 */
public interface GroupsResponse {
}
