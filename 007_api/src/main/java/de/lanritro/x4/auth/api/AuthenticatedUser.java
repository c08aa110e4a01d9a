package de.lanritro.x4.auth.api;

import java.util.List;

/**
 * The user of the current request, with the roles the user holds.
 */
public class AuthenticatedUser {

	private final List<String> associatedRoles;

	public AuthenticatedUser(List<String> associatedRoles) {
		this.associatedRoles = associatedRoles;
	}

	public List<String> getAssociatedRoles() {
		return associatedRoles;
	}
}
