/*
 * JAXB form of a group that binds every field directly. It has the same fields as the JSON form,
 * except that attributes and client roles become lists of ListElement entries and subGroups nest
 * this XML class.
 */
package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;
import java.util.Map;

/**
 * A Keycloak group in XML; attributes and client roles as name/values elements.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class KeycloakGroupRepresentationXML implements KeycloakGroupRepresentation {

	private String id;
	private String name;
	private String path;
	/**
	 * One ListElement for each attribute name, holding its values.
	 */
	private List<ListElement> attributes;
	private List<String> realmRoles;
	/**
	 * One ListElement for each client, holding its role names.
	 */
	private List<ListElement> clientRoles;
	/**
	 * Nested groups become nested elements of the same shape.
	 */
	private List<KeycloakGroupRepresentationXML> subGroups;
	/**
	 * Left as a Map, which JAXB writes in its default map form: a list of entries, each with a key
	 * and a value.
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

	public List<ListElement> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<ListElement> attributes) {
		this.attributes = attributes;
	}

	public List<String> getRealmRoles() {
		return realmRoles;
	}

	public void setRealmRoles(List<String> realmRoles) {
		this.realmRoles = realmRoles;
	}

	public List<ListElement> getClientRoles() {
		return clientRoles;
	}

	public void setClientRoles(List<ListElement> clientRoles) {
		this.clientRoles = clientRoles;
	}

	public List<KeycloakGroupRepresentationXML> getSubGroups() {
		return subGroups;
	}

	public void setSubGroups(List<KeycloakGroupRepresentationXML> subGroups) {
		this.subGroups = subGroups;
	}

	public Map<String, Boolean> getAccess() {
		return access;
	}

	public void setAccess(Map<String, Boolean> access) {
		this.access = access;
	}
}
