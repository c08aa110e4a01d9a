/*
 * Converts Keycloak user, group and role beans between their JSON form and an XML-friendly form,
 * serving as the concrete KeycloakMapper. The JSON beans hold attributes and client roles as
 * Map<String, List<String>>, while the XML beans hold them as lists of ListElement name/values
 * pairs. Groups also nest recursively through subGroups. All other fields are copied straight from
 * getter to setter. The list and response methods build on the single-item converters, so a change
 * to a field mapping belongs in the single-item method.
 */
package de.lanritro.x4.auth.rest;

import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponse;
import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponseXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.ListElement;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponse;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponseXML;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponse;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponseXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds no fields, so one instance can serve any number of conversions.
 */
public class XmlMapper implements KeycloakMapper<KeycloakUserRepresentationXML, KeycloakGroupRepresentationXML, KeycloakRoleRepresentationXML> {

    @Override
    public KeycloakUserRepresentationXML mapUserToTarget(KeycloakUserRepresentationJSON userToMap) {
        KeycloakUserRepresentationXML xmlUser = new KeycloakUserRepresentationXML();
        // Starts empty, so the XML user always gets a non-null attributes list, even when the JSON
        // map is null.
        List<ListElement> attributes = new ArrayList<>() ;
        xmlUser.setId(userToMap.getId());
        xmlUser.setCreatedTimestamp(userToMap.getCreatedTimestamp());
        xmlUser.setUsername(userToMap.getUsername());
        xmlUser.setEnabled(userToMap.isEnabled());
        xmlUser.setTotp(userToMap.isTotp());
        xmlUser.setEmailVerified(userToMap.isEmailVerified());
        xmlUser.setFirstName(userToMap.getFirstName());
        xmlUser.setLastName(userToMap.getLastName());
        xmlUser.setEmail(userToMap.getEmail());
        if (userToMap.getAttributes() != null) {
            // Each map entry becomes one ListElement; e.g. key dept with values [a, b] becomes
            // ListElement(dept, [a, b]). Element order follows the source map's iteration order.
            userToMap.getAttributes().forEach((k,v) -> attributes.add(new ListElement(k,v)));
        }
        xmlUser.setAttributes(attributes);
        // These fields have matching types on both beans and are passed through without
        // per-element conversion.
        xmlUser.setCredentials(userToMap.getCredentials());
        xmlUser.setDisableableCredentialTypes(userToMap.getDisableableCredentialTypes());
        xmlUser.setRequiredActions(userToMap.getRequiredActions());
        xmlUser.setFederatedIdentities(userToMap.getFederatedIdentities());
        xmlUser.setClientConsents(userToMap.getClientConsents());
        xmlUser.setNotBefore(userToMap.getNotBefore());
        xmlUser.setGroups(userToMap.getGroups());
        xmlUser.setAccess(userToMap.getAccess());
        return xmlUser;
    }

    @Override
    public KeycloakUserRepresentationJSON mapUserToKeyclock(KeycloakUserRepresentationXML userToMap) {
        KeycloakUserRepresentationJSON jsonUser = new KeycloakUserRepresentationJSON();
        // Maps each attribute name to its values; a HashMap keeps none of the order of the XML
        // list.
        Map<String,List<String>> attributes = new HashMap<>() ;
        jsonUser.setId(userToMap.getId());
        jsonUser.setCreatedTimestamp(userToMap.getCreatedTimestamp());
        jsonUser.setUsername(userToMap.getUsername());
        jsonUser.setEnabled(userToMap.isEnabled());
        jsonUser.setTotp(userToMap.isTotp());
        jsonUser.setEmailVerified(userToMap.isEmailVerified());
        jsonUser.setFirstName(userToMap.getFirstName());
        jsonUser.setLastName(userToMap.getLastName());
        jsonUser.setEmail(userToMap.getEmail());
        if (userToMap.getAttributes() != null) {
            // If two elements share a name, the later one's values replace the earlier ones,
            // because put overwrites the key.
            for (ListElement element : userToMap.getAttributes()) {
                attributes.put(element.getName(),element.getValues());
            }
            jsonUser.setAttributes(attributes);
        } else {
            // A null XML list yields null attributes, while an empty list yields an empty map. The
            // opposite direction turns null into an empty list, so a JSON user with null
            // attributes comes back with an empty map after a round trip.
            jsonUser.setAttributes(null);
        }
        jsonUser.setCredentials(userToMap.getCredentials());
        jsonUser.setDisableableCredentialTypes(userToMap.getDisableableCredentialTypes());
        jsonUser.setRequiredActions(userToMap.getRequiredActions());
        jsonUser.setFederatedIdentities(userToMap.getFederatedIdentities());
        jsonUser.setClientConsents(userToMap.getClientConsents());
        jsonUser.setNotBefore(userToMap.getNotBefore());
        jsonUser.setGroups(userToMap.getGroups());
        jsonUser.setAccess(userToMap.getAccess());
        return jsonUser;
    }

    @Override
    public KeycloakGroupRepresentationXML mapGroupToTarget(KeycloakGroupRepresentationJSON groupToMap) {
        KeycloakGroupRepresentationXML xmlGroup = new KeycloakGroupRepresentationXML();
        List<ListElement> attributes = new ArrayList<>() ;
        List<ListElement> clientRoles = new ArrayList<>() ;
        // Sub-groups are mapped recursively into this list, so the whole tree under this group is
        // converted depth-first; a null source list leaves it empty rather than null.
        List<KeycloakGroupRepresentationXML> subGroups = new ArrayList<>();
        xmlGroup.setId(groupToMap.getId());
        xmlGroup.setName(groupToMap.getName());
        xmlGroup.setPath(groupToMap.getPath());
        if (groupToMap.getAttributes() != null) {
            groupToMap.getAttributes().forEach((k,v) -> attributes.add(new ListElement(k,v)));
        }
        xmlGroup.setAttributes(attributes);
        xmlGroup.setRealmRoles(groupToMap.getRealmRoles());
        if (groupToMap.getClientRoles() != null) {
            // Client roles are flattened the same way as attributes: each map key becomes an
            // element name, and its value list becomes that element's values.
            groupToMap.getClientRoles().forEach((k,v) -> clientRoles.add(new ListElement(k,v)));
        }
        xmlGroup.setClientRoles(clientRoles);
        if (groupToMap.getSubGroups() != null) {
            for(KeycloakGroupRepresentationJSON subGroup : groupToMap.getSubGroups()) {
                subGroups.add(mapGroupToTarget(subGroup));
            }
        }
        xmlGroup.setSubGroups(subGroups);
        xmlGroup.setAccess(groupToMap.getAccess());
        return xmlGroup;
    }

    @Override
    public KeycloakGroupRepresentationJSON mapGroupToKeycloak(KeycloakGroupRepresentationXML groupToMap) {
        KeycloakGroupRepresentationJSON jsonGroup = new KeycloakGroupRepresentationJSON();
        Map<String,List<String>> attributes = new HashMap<>() ;
        // Client roles follow the same rule as attributes: a null list gives null, an empty list
        // gives an empty map, and duplicate names keep the last values.
        Map<String,List<String>> clientRoles = new HashMap<>() ;
        List<KeycloakGroupRepresentationJSON> subGroups = new ArrayList<>();
        jsonGroup.setId(groupToMap.getId());
        jsonGroup.setName(groupToMap.getName());
        jsonGroup.setPath(groupToMap.getPath());
        if (groupToMap.getAttributes() != null) {
            for (ListElement element : groupToMap.getAttributes()) {
                attributes.put(element.getName(),element.getValues());
            }
            jsonGroup.setAttributes(attributes);
        } else {
            jsonGroup.setAttributes(null);
        }
        jsonGroup.setRealmRoles(groupToMap.getRealmRoles());
        if (groupToMap.getClientRoles() != null) {
            for (ListElement element : groupToMap.getClientRoles()) {
                clientRoles.put(element.getName(),element.getValues());
            }
            jsonGroup.setClientRoles(clientRoles);
        } else {
            jsonGroup.setClientRoles(null);
        }
        if (groupToMap.getSubGroups() != null) {
            for(KeycloakGroupRepresentationXML subGroup : groupToMap.getSubGroups()) {
                // Recurses on each child; unlike attributes and client roles, a null subGroups
                // list produces an empty list, not null.
                subGroups.add(mapGroupToKeycloak(subGroup));
            }
        }
        jsonGroup.setSubGroups(subGroups);
        jsonGroup.setAccess(groupToMap.getAccess());
        return jsonGroup;
    }

    @Override
    public KeycloakRoleRepresentationXML mapRoleToTarget(KeycloakRoleRepresentationJSON roleToMap) {
        KeycloakRoleRepresentationXML xmlRole = new KeycloakRoleRepresentationXML();
        List<ListElement> attributes = new ArrayList<>() ;
        xmlRole.setId(roleToMap.getId());
        xmlRole.setName(roleToMap.getName());
        xmlRole.setDescription(roleToMap.getDescription());
        // Roles have no nested structure, so only the attributes need converting; the scalar
        // fields are copied one for one.
        xmlRole.setComposite(roleToMap.isComposite());
        xmlRole.setClientRole(roleToMap.isClientRole());
        xmlRole.setContainerId(roleToMap.getContainerId());
        if (roleToMap.getAttributes() != null) {
            roleToMap.getAttributes().forEach((k,v) -> attributes.add(new ListElement(k,v)));
        }
        xmlRole.setAttributes(attributes);
        return xmlRole;
    }

    @Override
    public KeycloakRoleRepresentationJSON mapRoleToKeycloak(KeycloakRoleRepresentationXML roleToMap) {
        KeycloakRoleRepresentationJSON jsonRole = new KeycloakRoleRepresentationJSON();
        Map<String,List<String>> attributes = new HashMap<>() ;
        jsonRole.setId(roleToMap.getId());
        jsonRole.setName(roleToMap.getName());
        jsonRole.setDescription(roleToMap.getDescription());
        jsonRole.setComposite(roleToMap.isComposite());
        jsonRole.setClientRole(roleToMap.isClientRole());
        jsonRole.setContainerId(roleToMap.getContainerId());
        // Same rule as for users: a null list becomes a null map, and duplicate names keep the
        // last values.
        if (roleToMap.getAttributes() != null) {
            for (ListElement element : roleToMap.getAttributes()) {
                attributes.put(element.getName(),element.getValues());
            }
            jsonRole.setAttributes(attributes);
        } else {
            jsonRole.setAttributes(null);
        }
        return jsonRole;
    }

    @Override
    public List<KeycloakUserRepresentationXML> mapUserListToTarget(List<KeycloakUserRepresentationJSON> userListToMap) {
        // The stream keeps the element order; a null input list throws NullPointerException from
        // stream().
        return userListToMap.stream().map(this::mapUserToTarget).collect(Collectors.toList());
    }

    @Override
    public List<KeycloakGroupRepresentationXML> mapGroupListToTarget(List<KeycloakGroupRepresentationJSON> groupListToMap) {
        return groupListToMap.stream().map(this::mapGroupToTarget).collect(Collectors.toList());
    }

    @Override
    public List<KeycloakRoleRepresentationXML> mapRoleListToTarget(List<KeycloakRoleRepresentationJSON> roleListToMap) {
        return roleListToMap.stream().map(this::mapRoleToTarget).collect(Collectors.toList());
    }

    @Override
    public List<KeycloakRoleRepresentationJSON> mapRoleListToKeycloak(List<KeycloakRoleRepresentationXML> roleListToMap) {
        // Converts each XML role with mapRoleToKeycloak, keeping list order.
        return roleListToMap.stream().map(this::mapRoleToKeycloak).collect(Collectors.toList());
    }

    @Override
    public UsersResponse mapToUsersResponse(List<KeycloakUserRepresentationJSON> listOfUsers) {
        // Wraps the converted list in the XML response subclass and returns it through the
        // UsersResponse base type, so callers need not know the concrete format.
        return new UsersResponseXML(mapUserListToTarget(listOfUsers));
    }

    @Override
    public GroupsResponse mapToGroupsResponse(List<KeycloakGroupRepresentationJSON> listOfGroups) {
        // Group trees are converted in full here, since mapGroupToTarget recurses into the
        // sub-groups of each top-level group.
        return new GroupsResponseXML(mapGroupListToTarget(listOfGroups));
    }

    @Override
    public RolesResponse mapToRolesResponse(List<KeycloakRoleRepresentationJSON> listOfRoles) {
        // Same pattern as the user and group responses, using RolesResponseXML.
        return new RolesResponseXML(mapRoleListToTarget(listOfRoles));
    }
}
