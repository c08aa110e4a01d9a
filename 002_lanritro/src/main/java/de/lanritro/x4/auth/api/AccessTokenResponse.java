/*
 * JAXB-mapped bean for an authentication response with root element Auth. It carries the access
 * and refresh tokens, their expiry times and a disabled-user flag. Field access is used, so the
 * XML element names come from the field annotations, not from the getters. Both expiry fields are
 * converted through ZonedDateTimeAdapter.
 */
package de.lanritro.x4.auth.api;

import de.lanritro.x4.core.api.jaxb.ZonedDateTimeAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.ZonedDateTime;

@XmlRootElement(name = "Auth")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccessTokenResponse {

	@XmlElement(name = "AccessToken")
	private String accessToken;

	@XmlElement(name = "ExpiresAt")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime expiresAt;

	@XmlElement(name = "RefreshToken")
	private String refreshToken;

	@XmlElement(name = "RefreshExpiresAt")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime refreshExpiresAt;

	/**
	 * Boxed Boolean so an absent element stays null instead of defaulting to false.
	 */
	@XmlElement(name = "DisabledUser")
	private Boolean disabledUser;

	/**
	 * No-argument constructor that JAXB needs to create the bean during unmarshalling.
	 */
	public AccessTokenResponse() {
		// Intentionally left blank.
	}

	/**
	 * Sets all five fields at once; any of them may be null.
	 */
	public AccessTokenResponse(final String accessToken, final ZonedDateTime expiresAt, final String refreshToken, final ZonedDateTime refreshExpiresAt, final Boolean disabledUser) {
		this.accessToken = accessToken;
		this.expiresAt = expiresAt;
		this.refreshToken = refreshToken;
		this.refreshExpiresAt = refreshExpiresAt;
		this.disabledUser = disabledUser;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(final String accessToken) {
		this.accessToken = accessToken;
	}

	public ZonedDateTime getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(final ZonedDateTime expiresAt) {
		this.expiresAt = expiresAt;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(final String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public ZonedDateTime getRefreshExpiresAt() {
		return refreshExpiresAt;
	}

	public void setRefreshExpiresAt(final ZonedDateTime refreshExpiresAt) {
		this.refreshExpiresAt = refreshExpiresAt;
	}

	public Boolean getDisabledUser() {
		return disabledUser;
	}

	public void setDisabledUser(final Boolean disabledUser) {
		this.disabledUser = disabledUser;
	}
}
