/*
 * Declares the two-way conversion contract between the Keycloak JSON beans and a target form
 * chosen by the type parameters U, G and R. The single-item methods convert users, groups and
 * roles in either direction. The list methods apply the single-item conversion to each element.
 * The three mapTo…Response methods wrap a converted JSON list in a response bean that a REST
 * resource can return.
 */
package de.lanritro.x4.auth.rest;

import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponse;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponse;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponse;

import java.util.List;

/**
 * U, G and R are bounded by the Keycloak representation base types, so an implementation such as
 * the XML one picks a concrete subclass for each of the three.
 */
public interface KeycloakMapper<U extends KeycloakUserRepresentation, G extends KeycloakGroupRepresentation, R extends KeycloakRoleRepresentation> {

    U mapUserToTarget(KeycloakUserRepresentationJSON userToMap);
    KeycloakUserRepresentationJSON mapUserToKeyclock(U userToMap);

    G mapGroupToTarget(KeycloakGroupRepresentationJSON groupToMap);
    KeycloakGroupRepresentationJSON mapGroupToKeycloak(G groupToMap);

    R mapRoleToTarget(KeycloakRoleRepresentationJSON roleToMap);
    KeycloakRoleRepresentationJSON mapRoleToKeycloak(R roleToMap);

    List<U> mapUserListToTarget(List<KeycloakUserRepresentationJSON> userListToMap);

    List<G> mapGroupListToTarget(List<KeycloakGroupRepresentationJSON> groupListToMap);

    List<R> mapRoleListToTarget(List<KeycloakRoleRepresentationJSON> roleListToMap);

    List<KeycloakRoleRepresentationJSON> mapRoleListToKeycloak(List<R> roleListToMap);

    UsersResponse mapToUsersResponse(List<KeycloakUserRepresentationJSON> listOfUsers);

    GroupsResponse mapToGroupsResponse(List<KeycloakGroupRepresentationJSON> listOfGroups);

    RolesResponse mapToRolesResponse(List<KeycloakRoleRepresentationJSON> listOfRoles);
}
