/*
 * Implements the mapper with the JSON representation classes on both sides, so every map method
 * returns its own argument, the same object or list, with no conversion. Only the three
 * mapTo...Response methods do any work: each wraps a list in UsersResponseJSON, GroupsResponseJSON
 * or RolesResponseJSON. Paired with KeycloakController, this means callers receive exactly the
 * objects Gson parsed from the admin API, and their own objects are serialized unchanged.
 */
package de.lanritro.x4.auth.rest;

import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponse;
import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponseJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponse;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponseJSON;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponse;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponseJSON;

import java.util.List;

public class JsonMapper implements KeycloakMapper<KeycloakUserRepresentationJSON, KeycloakGroupRepresentationJSON, KeycloakRoleRepresentationJSON> {

  @Override
  public KeycloakUserRepresentationJSON mapUserToTarget(KeycloakUserRepresentationJSON userToMap) {
    // Returns the same reference, so a change made to the result also changes the argument.
    return userToMap;
  }

  @Override
  public KeycloakUserRepresentationJSON mapUserToKeyclock(KeycloakUserRepresentationJSON userToMap) {
    return userToMap;
  }

  @Override
  public KeycloakGroupRepresentationJSON mapGroupToTarget(KeycloakGroupRepresentationJSON groupToMap) {
    return groupToMap;
  }

  @Override
  public KeycloakGroupRepresentationJSON mapGroupToKeycloak(KeycloakGroupRepresentationJSON groupToMap) {
    return groupToMap;
  }

  @Override
  public KeycloakRoleRepresentationJSON mapRoleToTarget(KeycloakRoleRepresentationJSON roleToMap) {
    return roleToMap;
  }

  @Override
  public KeycloakRoleRepresentationJSON mapRoleToKeycloak(KeycloakRoleRepresentationJSON roleToMap) {
    return roleToMap;
  }

  @Override
  public List<KeycloakUserRepresentationJSON> mapUserListToTarget(
          List<KeycloakUserRepresentationJSON> userListToMap) {
    // No filtering happens here; the lists that getUsers passes in have already had the REST API
    // account removed by the controller.
    return userListToMap;
  }

  @Override
  public List<KeycloakGroupRepresentationJSON> mapGroupListToTarget(
          List<KeycloakGroupRepresentationJSON> groupListToMap) {
    return groupListToMap;
  }

  @Override
  public List<KeycloakRoleRepresentationJSON> mapRoleListToTarget(List<KeycloakRoleRepresentationJSON> roleListToMap) {
    return roleListToMap;
  }

  @Override
  public List<KeycloakRoleRepresentationJSON> mapRoleListToKeycloak(List<KeycloakRoleRepresentationJSON> roleListToMap) {
    return roleListToMap;
  }

  @Override
  public UsersResponse mapToUsersResponse(List<KeycloakUserRepresentationJSON> listOfUsers) {
    // This wrapper becomes the result of getUsers, getGroupMembers and getUsersWithRole; an empty
    // list, including the one returned after a failed request, is wrapped the same way.
    return new UsersResponseJSON(listOfUsers);
  }

  @Override
  public GroupsResponse mapToGroupsResponse(List<KeycloakGroupRepresentationJSON> listOfGroups) {
    return new GroupsResponseJSON(listOfGroups);
  }

  @Override
  public RolesResponse mapToRolesResponse(List<KeycloakRoleRepresentationJSON> listOfRoles) {
    return new RolesResponseJSON(listOfRoles);
  }


}
