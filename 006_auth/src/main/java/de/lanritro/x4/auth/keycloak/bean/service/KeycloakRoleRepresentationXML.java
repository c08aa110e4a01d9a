/*
 * JAXB form of a realm role that binds the fields directly. attributes become a list of
 * ListElement entries, one for each attribute name, and the other fields are single values.
 */
package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * A Keycloak realm role in XML; attributes as name/values elements.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class KeycloakRoleRepresentationXML implements KeycloakRoleRepresentation {

	private String id;
	private String name;
	private String description;
	/**
	 * Primitive, so it reads false when unset. clientRole, by contrast, stays null when absent and
	 * is left out of the XML.
	 */
	private boolean composite;
	private Boolean clientRole;
	/**
	 * Kept as a plain string id; nothing here resolves it.
	 */
	private String containerId;
	private List<ListElement> attributes;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isComposite() {
		return composite;
	}

	public void setComposite(boolean composite) {
		this.composite = composite;
	}

	/**
	 * Named isX although it returns Boolean; with field access, JAXB ignores the getter name.
	 */
	public Boolean isClientRole() {
		return clientRole;
	}

	public void setClientRole(Boolean clientRole) {
		this.clientRole = clientRole;
	}

	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public List<ListElement> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<ListElement> attributes) {
		this.attributes = attributes;
	}
}
