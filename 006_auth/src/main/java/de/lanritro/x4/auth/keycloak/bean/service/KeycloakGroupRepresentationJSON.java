/*
 * Plain mutable bean for one group as JSON. subGroups nest further beans of this class to any
 * depth, and no field is checked or given a default, so any of them may be null.
 */
package de.lanritro.x4.auth.keycloak.bean.service;

import java.util.List;
import java.util.Map;

/**
 * A group in the form of Keycloak's admin API (the fields of its GroupRepresentation, with sub-groups of this type).
 */
public class KeycloakGroupRepresentationJSON implements KeycloakGroupRepresentation {

	/**
	 * id, name and path are plain strings; nothing here keeps path in step with name or with the
	 * parent group.
	 */
	private String id;
	private String name;
	private String path;
	/**
	 * Each attribute name maps to a list of values.
	 */
	private Map<String, List<String>> attributes;
	/**
	 * Names of realm roles, held as plain strings instead of role beans.
	 */
	private List<String> realmRoles;
	/**
	 * Role names listed under each client key.
	 */
	private Map<String, List<String>> clientRoles;
	private List<KeycloakGroupRepresentationJSON> subGroups;
	/**
	 * Flags by name, each true, false or, as a Boolean, null.
	 */
	private Map<String, Boolean> access;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, List<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, List<String>> attributes) {
		this.attributes = attributes;
	}

	public List<String> getRealmRoles() {
		return realmRoles;
	}

	public void setRealmRoles(List<String> realmRoles) {
		this.realmRoles = realmRoles;
	}

	public Map<String, List<String>> getClientRoles() {
		return clientRoles;
	}

	public void setClientRoles(Map<String, List<String>> clientRoles) {
		this.clientRoles = clientRoles;
	}

	public List<KeycloakGroupRepresentationJSON> getSubGroups() {
		return subGroups;
	}

	public void setSubGroups(List<KeycloakGroupRepresentationJSON> subGroups) {
		this.subGroups = subGroups;
	}

	public Map<String, Boolean> getAccess() {
		return access;
	}

	public void setAccess(Map<String, Boolean> access) {
		this.access = access;
	}
}
