/*
 * Supplies plain field storage for the public-access, token-header, login-fail-reason and
 * access-role settings of an X4 request, leaving the rest of X4HttpRequest to subclasses.
 */
package de.lanritro.x4.auth.keycloak;

import de.lanritro.x4.auth.api.X4HttpRequest;

public abstract class BaseX4HttpRequest implements X4HttpRequest {

	/**
	 * All flags start false and the access role starts null until the setters are called.
	 */
	private boolean publicAccess;
	private boolean returnToken;
	private boolean returnLoginFailReason;
	private String accessRole;

	@Override
	public boolean isPublic() {
		return publicAccess;
	}

	@Override
	public void setPublic(boolean publicAccess) {
		this.publicAccess = publicAccess;
	}

	@Override
	public boolean returnLoginFailReason() {
		return returnLoginFailReason;
	}

	@Override
	public void setReturnLoginFailReason(boolean returnLoginReason) {
		this.returnLoginFailReason = returnLoginReason;
	}

	@Override
	public boolean returnTokenAsHeader() {
		return returnToken;
	}

	@Override
	public void setReturnTokenAsHeader(boolean returnToken) {
		this.returnToken = returnToken;
	}

	@Override
	public void setAccessRole(String access) {
		this.accessRole = access;
	}

	@Override
	public String getAccessRole() {
		return accessRole;
	}

}
