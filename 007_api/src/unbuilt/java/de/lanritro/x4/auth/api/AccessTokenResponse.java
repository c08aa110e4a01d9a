/*
 * JAXB-mapped bean for the "Auth" XML element, carrying an access token, a refresh token, their
 * expiry times and a disabled-user flag. Field access means JAXB reads and writes the private
 * fields directly, so the getters and setters play no part in marshalling. Both timestamps pass
 * through ZonedDateTimeAdapter when converted to and from XML.
 */
package de.lanritro.x4.auth.api;

import de.lanritro.x4.core.api.jaxb.ZonedDateTimeAdapter;

import java.time.ZonedDateTime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
	 * Boxed Boolean, so it stays null when the element is absent, which is distinct from false.
	 */
	@XmlElement(name = "DisabledUser")
	private Boolean disabledUser;

	/**
	 * JAXB needs this no-argument constructor to create an instance before it fills the fields
	 * during unmarshalling.
	 */
	public AccessTokenResponse() {

	}

	/**
	 * Sets every field in one step without checks, so null arguments are stored as given.
	 */
	public AccessTokenResponse(String accessToken, ZonedDateTime expiresAt, String refreshToken, ZonedDateTime refreshExpiresAt, Boolean disabledUser) {
		this.accessToken = accessToken;
		this.expiresAt = expiresAt;
		this.refreshToken = refreshToken;
		this.refreshExpiresAt = refreshExpiresAt;
		this.disabledUser = disabledUser;
	}

	public String getAccessToken() {
		return this.accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public ZonedDateTime getExpiresAt() {
		return this.expiresAt;
	}

	public void setExpiresAt(ZonedDateTime expiresAt) {
		this.expiresAt = expiresAt;
	}

	public String getRefreshToken() {
		return this.refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public ZonedDateTime getRefreshExpiresAt() {
		return this.refreshExpiresAt;
	}

	public void setRefreshExpiresAt(ZonedDateTime refreshExpiresAt) {
		this.refreshExpiresAt = refreshExpiresAt;
	}

	/**
	 * Returns null when the flag was never set, so a caller that unboxes it must check for null
	 * first.
	 */
	public Boolean getDisabledUser() {
		return this.disabledUser;
	}

	public void setDisabledUser(Boolean disabledUser) {
		this.disabledUser = disabledUser;
	}
}
