package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Input of the Keycloak adapter: a user and a group, by id.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UserAndGroupIds {

	private String userId;
	private String groupId;

	public String getUserId() {
		return userId;
	}

	public String getGroupId() {
		return groupId;
	}
}
