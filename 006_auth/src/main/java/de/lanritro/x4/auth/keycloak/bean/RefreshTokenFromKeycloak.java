/*
 * Gson fills the fields by the JSON keys named on them, and there are no setters, so the values
 * stay as parsed. A key missing from the answer leaves null or 0.
 */
package de.lanritro.x4.auth.keycloak.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of Keycloak's token endpoint to a refresh_token grant.
 */
public class RefreshTokenFromKeycloak {

	@SerializedName("access_token")
	private String accessToken;

	@SerializedName("expires_in")
	private long expiresIn;

	@SerializedName("refresh_token")
	private String refreshToken;

	@SerializedName("refresh_expires_in")
	private long refreshExpiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long getRefreshExpiresIn() {
		return refreshExpiresIn;
	}
}
