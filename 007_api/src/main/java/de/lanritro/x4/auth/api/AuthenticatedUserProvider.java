/*
 * Supplies the current authenticated user, or an empty Optional when none is known.
 */
package de.lanritro.x4.auth.api;

import java.util.Optional;

@FunctionalInterface
public interface AuthenticatedUserProvider {

	public Optional<AuthenticatedUser> getAuthenticatedUser();
}
