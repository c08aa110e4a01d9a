/*
 * Holds the current request's authenticated user in a static thread-local, set by the
 * authentication filter and cleared by its response filter.
 */
package de.lanritro.x4.auth.keycloak;

import de.lanritro.x4.auth.api.AuthenticatedUser;
import de.lanritro.x4.auth.api.AuthenticatedUserProvider;

import java.util.Optional;

public class AuthenticationContext implements AuthenticatedUserProvider {

	/**
	 * Inheritable, so threads started from the request thread copy the user present at their
	 * creation.
	 */
	private static InheritableThreadLocal<AuthenticatedUser> authenticationContextThreadLocal = new InheritableThreadLocal<>();

	public static void setUser(final AuthenticatedUser user) {
		authenticationContextThreadLocal.set(user);
	}

	public static void clearUser() {
		authenticationContextThreadLocal.remove();
	}

	@Override
	public Optional<AuthenticatedUser> getAuthenticatedUser() {
		return Optional.ofNullable(authenticationContextThreadLocal.get());
	}

}
