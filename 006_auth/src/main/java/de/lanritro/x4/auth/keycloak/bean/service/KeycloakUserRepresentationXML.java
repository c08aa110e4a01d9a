/*
 * JAXB form of a user that binds every field directly. Most fields are single values or lists of
 * strings. attributes become a list of ListElement entries, one for each name. Credentials,
 * federated identities and consents reuse Keycloak's own representation classes, so their XML
 * shape follows the fields of those classes. No field is checked or defaulted, and the setters
 * only store what they receive.
 */
package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.keycloak.representations.idm.CredentialRepresentation;
import org.keycloak.representations.idm.FederatedIdentityRepresentation;
import org.keycloak.representations.idm.UserConsentRepresentation;

/**
 * A Keycloak user in XML: the fields of Keycloak's UserRepresentation, attributes as name/values elements.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class KeycloakUserRepresentationXML implements KeycloakUserRepresentation {

	private String id;
	/**
	 * A Long rather than a long, so an unset value is null, not 0.
	 */
	private Long createdTimestamp;
	private String username;
	/**
	 * Boolean wrappers, so an absent flag stays null and is left out of the XML instead of reading
	 * false.
	 */
	private Boolean enabled;
	private Boolean totp;
	private Boolean emailVerified;
	private String firstName;
	private String lastName;
	private String email;
	/**
	 * One ListElement for each attribute name, holding its values.
	 */
	private List<ListElement> attributes;
	private List<CredentialRepresentation> credentials;
	/**
	 * A Set, so a repeated credential type is held only once; its iteration order is that of the
	 * set passed in.
	 */
	private Set<String> disableableCredentialTypes;
	/**
	 * Action names kept as strings, in the order given.
	 */
	private List<String> requiredActions;
	private List<FederatedIdentityRepresentation> federatedIdentities;
	private List<UserConsentRepresentation> clientConsents;
	private Integer notBefore;
	/**
	 * Group entries as plain strings, unlike the group beans of this package.
	 */
	private List<String> groups;
	/**
	 * Flags by name; JAXB writes the map in its default entry form, with key and value elements.
	 */
	private Map<String, Boolean> access;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(Long createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Under the JavaBeans naming rule, an isX getter that returns a Boolean wrapper is not a bean
	 * property. JAXB reads the field, so only tools that rely on getters miss it.
	 */
	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean isTotp() {
		return totp;
	}

	public void setTotp(Boolean totp) {
		this.totp = totp;
	}

	public Boolean isEmailVerified() {
		return emailVerified;
	}

	public void setEmailVerified(Boolean emailVerified) {
		this.emailVerified = emailVerified;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<ListElement> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<ListElement> attributes) {
		this.attributes = attributes;
	}

	public List<CredentialRepresentation> getCredentials() {
		return credentials;
	}

	public void setCredentials(List<CredentialRepresentation> credentials) {
		this.credentials = credentials;
	}

	public Set<String> getDisableableCredentialTypes() {
		return disableableCredentialTypes;
	}

	public void setDisableableCredentialTypes(Set<String> disableableCredentialTypes) {
		this.disableableCredentialTypes = disableableCredentialTypes;
	}

	public List<String> getRequiredActions() {
		return requiredActions;
	}

	public void setRequiredActions(List<String> requiredActions) {
		this.requiredActions = requiredActions;
	}

	public List<FederatedIdentityRepresentation> getFederatedIdentities() {
		return federatedIdentities;
	}

	public void setFederatedIdentities(List<FederatedIdentityRepresentation> federatedIdentities) {
		this.federatedIdentities = federatedIdentities;
	}

	public List<UserConsentRepresentation> getClientConsents() {
		return clientConsents;
	}

	public void setClientConsents(List<UserConsentRepresentation> clientConsents) {
		this.clientConsents = clientConsents;
	}

	public Integer getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Integer notBefore) {
		this.notBefore = notBefore;
	}

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public Map<String, Boolean> getAccess() {
		return access;
	}

	public void setAccess(Map<String, Boolean> access) {
		this.access = access;
	}
}
