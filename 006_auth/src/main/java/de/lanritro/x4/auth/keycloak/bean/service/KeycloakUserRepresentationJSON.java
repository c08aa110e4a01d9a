package de.lanritro.x4.auth.keycloak.bean.service;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import org.keycloak.representations.idm.UserRepresentation;

/**
 * A user in the form of Keycloak's admin API. Its Boolean flags have isX() getters only, so the fields are
 * what Jackson writes.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class KeycloakUserRepresentationJSON extends UserRepresentation implements KeycloakUserRepresentation {
}
