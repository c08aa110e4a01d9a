/*
 * Supplies Keycloak users and groups through the AvailableUserAndGroupProvider contract. It
 * queries a KeycloakController set up with an XmlMapper, casts each reply to the XML response type
 * and maps every entry to a plain User or Group bean. An empty parameter map asks for all entries,
 * and a one-entry map filters users by username.
 */
package de.lanritro.x4.auth.keycloak;

import de.lanritro.x4.auth.api.AvailableUserAndGroupProvider;
import de.lanritro.x4.auth.api.Group;
import de.lanritro.x4.auth.api.User;
import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponseXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponseXML;
import de.lanritro.x4.auth.rest.KeycloakController;
import de.lanritro.x4.auth.rest.XmlMapper;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class KeycloakUsersAndGroups implements AvailableUserAndGroupProvider {
	/**
	 * The casts below depend on this controller, created with an XmlMapper, returning
	 * UsersResponseXML for users and GroupsResponseXML for groups.
	 */
	private KeycloakController<KeycloakUserRepresentationXML, KeycloakGroupRepresentationXML, KeycloakRoleRepresentationXML> keycloakController = new KeycloakController<>(
			new XmlMapper());

	@Override
	public List<User> getAvailableUsers() {
		return ((UsersResponseXML) keycloakController.getUsers(Collections.emptyMap())).getUsers().stream().map(this::toUser)
				.collect(Collectors.toList());
	}

	@Override
	public List<Group> getAvailableGroups() {
		return ((GroupsResponseXML) keycloakController.getGroups(Collections.emptyMap())).getGroups().stream().map(this::toGroup)
				.collect(Collectors.toList());
	}
	
	@Override
	public Optional<User> findUserByLoginName(final String loginName) {
		// Passes the login name as the "username" filter and keeps the first user returned; an
		// empty list gives an empty Optional.
		return ((UsersResponseXML) keycloakController.getUsers(Collections.singletonMap("username", loginName))).getUsers().stream().map(this::toUser).findFirst();
	}

	/**
	 * Copies only the id, first name, last name and username; no other field is carried over.
	 */
	private User toUser(KeycloakUserRepresentationXML keycloakUser) {
		User user = new User();
		user.setId(keycloakUser.getId());
		user.setFirstName(keycloakUser.getFirstName());
		user.setLastName(keycloakUser.getLastName());
		user.setUsername(keycloakUser.getUsername());
		return user;
	}

	/**
	 * Only the group name is carried over.
	 */
	private Group toGroup(KeycloakGroupRepresentationXML keycloakGroup) {
		Group group = new Group();
		group.setName(keycloakGroup.getName());
		return group;
	}

}
