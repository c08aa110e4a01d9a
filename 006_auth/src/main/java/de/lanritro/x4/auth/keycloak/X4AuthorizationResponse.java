/*
 * Extends Keycloak's AuthorizationResponse with a flag that lets a result mark a disabled account
 * in place of tokens. The boolean constructor sets only that flag, and the other constructors
 * leave it false.
 */
package de.lanritro.x4.auth.keycloak;

import org.keycloak.representations.AccessTokenResponse;
import org.keycloak.representations.idm.authorization.AuthorizationResponse;

public class X4AuthorizationResponse extends AuthorizationResponse {
	
	private boolean disabledUser;
	
	public X4AuthorizationResponse() {}

	public X4AuthorizationResponse(AccessTokenResponse response, boolean upgraded) {
		super(response, upgraded);
	}

	public X4AuthorizationResponse(boolean disabledUser) {
		this.disabledUser = disabledUser;
	}

	public boolean isDisabledUser() {
		return disabledUser;
	}

	public void setDisabledUser(boolean disabledUser) {
		this.disabledUser = disabledUser;
	}

}
