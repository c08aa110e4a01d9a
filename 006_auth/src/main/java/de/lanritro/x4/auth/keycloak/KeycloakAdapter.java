package de.lanritro.x4.auth.keycloak;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterIcon;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponseXML;
import de.lanritro.x4.auth.keycloak.bean.service.Id;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakCompositeRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupWithRolesRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakSubGroupRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserWithRolesRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.Name;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponseXML;
import de.lanritro.x4.auth.keycloak.bean.service.UserAndGroupIds;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponseXML;
import de.lanritro.x4.auth.rest.KeycloakController;
import de.lanritro.x4.auth.rest.XmlMapper;

import java.util.Collections;
import java.util.List;

import jakarta.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter which provides operations to Access Keycloak from X4
 */
@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(displayName = "Keycloak Management",
        description = "API to access and work with Keycloak.", category = "X4 Tools", version = "1.0.0", configurationBeanClass = KeycloakAdapter.class)
@AdapterIcon(icon16 = "/keycloakAdapter/keycloak16.png", icon24 = "/keycloakAdapter/keycloak24.png",
        icon32 = "/keycloakAdapter/keycloak32.png", icon48 = "/keycloakAdapter/keycloak48.png")
public class KeycloakAdapter extends BaseAdapter {

    //Constants for http codes
    private static final int OK = 200;
    /**
     * Only these statuses are mapped to errors. In the void operations any other status, including
     * 2xx codes other than 200, ends without an exception and counts as success.
     */
    private static final int MALFORMED = 400;
    private static final int NOT_FOUND = 404;
    private static final int ALREADY_EXISTS = 409;
    private static final int ERROR = 500;

    //Constants for ExceptionMessages
    private static final String ERROR_MESSAGE = "Internal Server or Keycloak Error. See Logs for more information.";
    private static final String MALFORMED_MESSAGE = "RequestBody is malformed!";
    private static final String NO_ID_MESSAGE = "No Id specified!";
    /**
     * These fragments are joined around the id. For example, THE_USER_WITH_THE_ID + "abc" +
     * COULDNT_BE_FOUND gives "The User with the ID: 'abc' couldn't be found!".
     */
    private static final String THE_USER_WITH_THE_ID = "The User with the ID: '";
    private static final String THE_GROUP_WITH_THE_ID = "The Group with the ID: '";
    private static final String THE_ROLE_WITH_THE_ID = "The Role with the ID: '";
    private static final String NO_ID_ROLE = "Role Id cannot be empty";
    private static final String NO_NAME_ROLE = "Role Name cannot be empty";
    private static final String COULDNT_BE_FOUND = "' couldn't be found!";
    /**
     * The leading space is needed because callers write "User " + name + this. For example, "User
     * alice already exists!".
     */
    private static final String ALREADY_EXISTS_MESSAGE = " already exists!";

    /**
     * One controller per adapter instance, built with XmlMapper and typed with the XML
     * representations, so the entities and list results it returns are cast to those XML classes
     * below. A result of any other type fails with a ClassCastException at the cast.
     */
    private KeycloakController<KeycloakUserRepresentationXML, KeycloakGroupRepresentationXML, KeycloakRoleRepresentationXML> controller = new KeycloakController<>(new XmlMapper());

    /**
     * Operation to create a new User in Keycloak
     * @param newUser the new User which should be created
     */
    @AdapterOperation(name = "Create new User")
    public void createUser(KeycloakUserRepresentationXML newUser) {
        // There is no local check before the call. Malformed or duplicate input is detected only
        // through the 400 or 409 status returned.
        int responseCode = controller.createUser(newUser).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == ALREADY_EXISTS) {
            // The username comes from the request body. If it is unset, string concatenation
            // prints "null".
            throw new AdapterExecutionException("User " + newUser.getUsername() + ALREADY_EXISTS_MESSAGE);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to list all Users in Keycloak
     * @return the List of all Users wrapped in a Response XML-Object
     */
    @AdapterOperation(name = "List Users")
    public UsersResponseXML getUsers() {
        // Called with an empty map, so no parameters are supplied. The result is returned without
        // a status check and cast to the XML list type.
        return (UsersResponseXML) controller.getUsers(Collections.emptyMap());
    }

    /**
     * Operation to get the representation of a specified User
     * @param id the id of the requested User
     * @return the requested User
     */
    @AdapterOperation(name = "Get User by Id")
    public KeycloakUserRepresentationXML getUserById(Id id) {
        // The id is not checked for emptiness here. The status the controller returns for it
        // decides the outcome.
        Response response = controller.getUserById(id.getValue());
        int responseCode = response.getStatus();
        // Only 200 returns the entity. Any status other than 404 becomes the generic error
        // message.
        if (responseCode == OK) {
            return (KeycloakUserRepresentationXML) response.getEntity();
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_USER_WITH_THE_ID + id.getValue() + COULDNT_BE_FOUND);
        } else {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to update a specified User
     * @param user the Updated version of the User
     */
    @AdapterOperation(name = "Update User")
    public void updateUser(KeycloakUserRepresentationXML user) {
        // The id is read from the body itself, so an update body without an id is rejected before
        // any call.
        String id = user.getId();
        if (StringUtils.isEmpty(id)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // The same id is passed separately alongside the body.
        int responseCode = controller.updateUser(user, id).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_USER_WITH_THE_ID + id + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to activate a specified User
     * @param id the id of the User which should be activated
     */
    @AdapterOperation(name = "Activate User")
    public void activateUser(Id id) {
        activationOfUser(id.getValue(), true);
    }

    /**
     * Operation to deactivate a specified User
     * @param id the id of the User which should be deactivated
     */
    @AdapterOperation(name = "Deactivate User")
    public void deactivateUser(Id id) {
        activationOfUser(id.getValue(), false);
    }

    /**
     * Common helper method for activating and deactivating Users
     * @param id      the id of the User
     * @param activate the kind the of operation (Activation if true else Deactivation)
     */
    private void activationOfUser(String id, boolean activate) {
        // Both activateUser and deactivateUser go through this check, so an empty id fails the
        // same way for either.
        if (StringUtils.isEmpty(id)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // 400 and 409 are not mapped here. Any status other than 404 and 500 counts as success.
        int responseCode = controller.activateUser(id, activate).getStatus();
        if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_USER_WITH_THE_ID + id + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to delete a specified User
     * @param idValue the Id of the User which should be deleted
     */
    @AdapterOperation(name = "Delete User")
    public void deleteUser(Id idValue) {
        String id = idValue.getValue();
        if (StringUtils.isEmpty(id)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // This controller call returns the status as an int, not a Response.
        int responseCode = controller.deleteUser(id);
        if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_USER_WITH_THE_ID + id + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to create a new Group
     * @param newGroup the new Group
     */
    @AdapterOperation(name = "Create new Group")
    public void createGroup(KeycloakGroupRepresentationXML newGroup) {
        // There is no local check before the call. Malformed or duplicate input is detected only
        // through the 400 or 409 status returned.
        int responseCode = controller.createGroup(newGroup).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == ALREADY_EXISTS) {
            // If the name is unset, string concatenation prints "null".
            throw new AdapterExecutionException("Group " + newGroup.getName() + ALREADY_EXISTS_MESSAGE);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to create a new sub-Group to a specified Group
     * @param newGroup the SubGroup which contains the parent Id
     */
    @AdapterOperation(name = "Create new Sub-Group")
    public void createSubGroup(KeycloakSubGroupRepresentation newGroup) {
        // Only the parent id is checked. The sub-group body is passed on as given.
        String pid = newGroup.getParentId();
        KeycloakGroupRepresentationXML subGroup = newGroup.getSubGroup();
        if (StringUtils.isEmpty(pid)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        int responseCode = controller.createChild(subGroup, pid).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            // A 404 is reported against the parent group id.
            throw new AdapterExecutionException(THE_GROUP_WITH_THE_ID + pid + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to list all Groups
     * @return a List of all Groups
     */
    @AdapterOperation(name = "List Groups")
    public GroupsResponseXML getGroups() {
        // Same as getUsers: an empty map, no status check, and a cast to the XML list type.
        return (GroupsResponseXML) controller.getGroups(Collections.emptyMap());
    }

    /**
     * Operation to get a group representation by an ID
     * @param id the id of the requested group
     * @return the requested Group representation
     */
    @AdapterOperation(name = "Get Group by Id")
    public KeycloakGroupRepresentationXML getGroupById(Id id) {
        // As with the other lookups, only 200 returns the entity, and any status other than 404
        // becomes the generic error.
        Response response = controller.getGroupById(id.getValue());
        int responseCode = response.getStatus();
        if (responseCode == OK) {
            return (KeycloakGroupRepresentationXML) response.getEntity();
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_GROUP_WITH_THE_ID + id.getValue() + COULDNT_BE_FOUND);
        } else {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to update a specified Group
     * @param group the updated Group
     */
    @AdapterOperation(name = "Update Group")
    public void updateGroup(KeycloakGroupRepresentationXML group) {
        String id = group.getId();
        if (StringUtils.isEmpty(id)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        int responseCode = controller.updateGroup(group, id).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_GROUP_WITH_THE_ID + id + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to delete a specified Group
     * @param idValue the Id of the Group which should be deleted
     */
    @AdapterOperation(name = "Delete Group")
    public void deleteGroup(Id idValue) {
        String id = idValue.getValue();
        if (StringUtils.isEmpty(id)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // This controller call returns the status as an int, not a Response.
        int responseCode = controller.deleteGroup(id);
        if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_GROUP_WITH_THE_ID + id + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to Add a member to a specified Group
     * @param ids the Wrapper over the user and group ids
     */
    @AdapterOperation(name = "Add Member to Group")
    public void addMemberToGroup(UserAndGroupIds ids) {
        String userId = ids.getUserId();
        String groupId = ids.getGroupId();
        // Rejects the pair when either id is null or empty. Whitespace-only ids pass
        // StringUtils.isEmpty and reach the controller.
        if (StringUtils.isEmpty(groupId) && StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)
                || StringUtils.isEmpty(userId)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        int responseCode = controller.addMemberToGroup(userId, groupId);
        if (responseCode == NOT_FOUND) {
            // A 404 here does not say which of the two ids was missing, so the message names both.
            throw new AdapterExecutionException("The Group or the User couldn't be found.");
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to get a List of members of a given Group
     * @param id the GroupId of the requested Group
     * @return a List of members
     */
    @AdapterOperation(name = "Get Members of Group")
    public UsersResponseXML getGroupMembers(Id id) {
        // The controller result is cast directly, with no status or id check. The outcome for an
        // unknown or empty group id depends on what the controller returns.
        return (UsersResponseXML) controller.getGroupMembers(id.getValue());
    }

    /**
     * Operation to remove a User from a specified Group
     * @param ids the Wrapper over the user and group Id
     */
    @AdapterOperation(name = "Remove Member from Group")
    public void removeMemberFromGroup(UserAndGroupIds ids) {
        String userId = ids.getUserId();
        String groupId = ids.getGroupId();
        if (StringUtils.isEmpty(groupId) && StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)
                || StringUtils.isEmpty(userId)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        int responseCode = controller.removeUserFromGroup(userId, groupId);
        if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException("The Group or the User couldn't be found.");
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to create a new Role
     * @param newRole the new Role
     **/
    @AdapterOperation(name = "Create new Role")
    public void createRole(KeycloakRoleRepresentationXML newRole) {
        // There is no local check before the call. Malformed or duplicate input is detected only
        // through the 400 or 409 status returned.
        int responseCode = controller.createRole(newRole).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == ALREADY_EXISTS) {
            // If the name is unset, string concatenation prints "null".
            throw new AdapterExecutionException("Role " + newRole.getName() + ALREADY_EXISTS_MESSAGE);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to list all Roles
     * @return a List of all Roles
     */
    @AdapterOperation(name = "List Roles")
    public RolesResponseXML getRoles() {
        // Same as getUsers: an empty map, no status check, and a cast to the XML list type.
        return (RolesResponseXML) controller.getRoles(Collections.emptyMap());
    }

    /**
     * Operation to get a representation of a specified Role
     * @param id the id of the requested Roles
     * @return the representation of a specified Role
     */
    @AdapterOperation(name = "Get Role by Id")
    public KeycloakRoleRepresentationXML getRoleById(Id id) {
        // As with the other lookups, only 200 returns the entity, and any status other than 404
        // becomes the generic error.
        Response response = controller.getRoleById(id.getValue());
        int responseCode = response.getStatus();
        if (responseCode == OK) {
            return (KeycloakRoleRepresentationXML) response.getEntity();
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_ROLE_WITH_THE_ID + id.getValue() + COULDNT_BE_FOUND);
        } else {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to get a representation of a specified Role by its Name
     * @param name the name of the requested Role
     * @return the representation of a specified Role
     */
    @AdapterOperation(name = "Get Role by Name")
    public KeycloakRoleRepresentationXML getRoleByName(Name name) {
        // The lookup is by name, so the 404 message quotes the name instead of an id.
        Response response = controller.getRoleByName(name.getValue());
        int responseCode = response.getStatus();
        if (responseCode == OK) {
            return (KeycloakRoleRepresentationXML) response.getEntity();
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException("The Role with the name: '" + name.getValue() + COULDNT_BE_FOUND);
        } else {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to update a specified Role
     * @param role the updated role
     */
    @AdapterOperation(name = "Update Role")
    public void updateRole(KeycloakRoleRepresentationXML role) {
        String id = role.getId();
        if (StringUtils.isEmpty(id)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        int responseCode = controller.updateRole(role, id).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_ROLE_WITH_THE_ID + id + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to delete a specified Role.
     * @param idValue the id of the Role which should be deleted
     */
    @AdapterOperation(name = "Delete Role")
    public void deleteRole(Id idValue) {
        String id = idValue.getValue();
        if (StringUtils.isEmpty(id)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // This controller call returns the status as an int, not a Response.
        int responseCode = controller.deleteRole(id);
        if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_ROLE_WITH_THE_ID + id + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to add List of Roles as Composites to a specified Role
     * @param newRole the List of the added Composite Role with the id of the parent Role
     */
    @AdapterOperation(name = "Add Composite to Role")
    public void addCompositeToRole(KeycloakCompositeRepresentation newRole) {
        // Only the parent id is checked. The list of sub-roles is passed on as given.
        String pid = newRole.getParentId();
        List<KeycloakRoleRepresentationXML> subRoles = newRole.getSubRoles();
        if (StringUtils.isEmpty(pid)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        int responseCode = controller.addCompositeToRole(subRoles, pid).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            // A 404 is reported against the parent role id.
            throw new AdapterExecutionException(THE_ROLE_WITH_THE_ID + pid + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to get all composite Roles of a given Role
     * @param id the Role Id of the requested Composite
     * @return a List of Composite Roles
     */
    @AdapterOperation(name = "Get Composite of Role")
    public RolesResponseXML getCompositeRoles(Id id) {
        // The controller result is cast directly, with no status or id check.
        return (RolesResponseXML) controller.getCompositeRoles(id.getValue());
    }

    /**
     * Operation to add a List of specified Roles in the UserWithRoles Object to a specified User in the UserWithRoles Object
     * @param userWithRoles the Wrapper Object for a Userid and a List of Roles
     */
    @AdapterOperation(name = "Add Roles To User")
    public void addRolesToUser(KeycloakUserWithRolesRepresentation userWithRoles) {
        String userId = userWithRoles.getUserId();
        List<KeycloakRoleRepresentationXML> roles = userWithRoles.getRoles();
        if (StringUtils.isEmpty(userId)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // Only adding roles to a user checks each role. This runs after the user id check and
        // before any controller call, so an invalid role means nothing is sent.
        validateRolesInput(userWithRoles);
        int responseCode = controller.addRolesToUser(roles, userId).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_USER_WITH_THE_ID + userId + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to validate the roles input
     * @param userWithRoles the user with roles
     */
    private void validateRolesInput(KeycloakUserWithRolesRepresentation userWithRoles) {
        // forEach stops at the first role that throws, so only the first invalid role is reported.
        userWithRoles
                .getRoles()
                .stream()
                .forEach(this::validateRoleInput);
    }

    /**
     * Operation to validate a role
     * @param role the role to check
     */
    private void validateRoleInput(KeycloakRoleRepresentationXML role) {
    // The id is checked before the name, so a role lacking both reports the id message.
    if (StringUtils.isEmpty(role.getId())) {
        throw new AdapterExecutionException(NO_ID_ROLE);
    }
    if (StringUtils.isEmpty(role.getName())) {
        throw new AdapterExecutionException(NO_NAME_ROLE);
    }
}

    /**
     * Operation to get all Users which have a specified Role
     * @param roleName the Name of the specified Role
     * @return a List of Users
     */
    @AdapterOperation(name = "Get Users With Role")
    public UsersResponseXML getUsersWithRole(Name roleName) {
        // The controller result is cast directly, with no status or name check.
        return (UsersResponseXML) controller.getUsersWithRole(roleName.getValue());
    }

    /**
     * Operation to remove a List of Roles from a User
     * @param userWithRoles the Wrapper Object for a Userid and a List of Roles
     */
    @AdapterOperation(name = "Remove Roles from a User")
    public void removeRolesFromUser(KeycloakUserWithRolesRepresentation userWithRoles) {
        String userId = userWithRoles.getUserId();
        List<KeycloakRoleRepresentationXML> roles = userWithRoles.getRoles();
        if (StringUtils.isEmpty(userId)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // The roles go to the controller without the per-role id and name check that
        // addRolesToUser applies.
        int responseCode = controller.removeRolesFromUser(roles, userId).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_USER_WITH_THE_ID + userId + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to add a List of Roles to a specified Group
     * @param groupWithRoles the Wrapper Object for a GroupId and a List of Roles
     */
    @AdapterOperation(name = "Add Roles to Group")
    public void addRolesToGroup(KeycloakGroupWithRolesRepresentation groupWithRoles) {
        String groupId = groupWithRoles.getGroupId();
        List<KeycloakRoleRepresentationXML> roles = groupWithRoles.getRoles();
        if (StringUtils.isEmpty(groupId)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // Only the group id is checked. The roles are passed on without per-role checks.
        int responseCode = controller.addRolesToGroup(roles, groupId).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_GROUP_WITH_THE_ID + groupId + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }

    /**
     * Operation to remove a List of Roles from a specified Group
     * @param groupWithRoles the Wrapper Object for a GroupId and a List of Roles
     */
    @AdapterOperation(name = "Remove Roles From a Group")
    public void removeRolesFromGroup(KeycloakGroupWithRolesRepresentation groupWithRoles) {
        String groupId = groupWithRoles.getGroupId();
        List<KeycloakRoleRepresentationXML> roles = groupWithRoles.getRoles();
        if (StringUtils.isEmpty(groupId)) {
            throw new AdapterExecutionException(NO_ID_MESSAGE);
        }
        // Only the group id is checked. The roles are passed on without per-role checks.
        int responseCode = controller.removeRolesFromGroup(roles, groupId).getStatus();
        if (responseCode == MALFORMED) {
            throw new AdapterExecutionException(MALFORMED_MESSAGE);
        } else if (responseCode == NOT_FOUND) {
            throw new AdapterExecutionException(THE_GROUP_WITH_THE_ID + groupId + COULDNT_BE_FOUND);
        } else if (responseCode == ERROR) {
            throw new AdapterExecutionException(ERROR_MESSAGE);
        }
    }
}
