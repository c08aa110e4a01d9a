/*
 * Resolves the current authenticated user through one AuthenticatedUserProvider shared by all
 * instances. The first constructor call scans for an implementation and stores it in a static
 * AtomicReference, and later instances reuse it.
 */
package de.lanritro.x4.auth.api;

import de.lanritro.x4.auth.api.exception.AuthenticationContextException;
import de.lanritro.x4.shared.classscanner.ClassesImplementingScanner;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public class AuthenticatedUserLookup {

	private static final AtomicReference<AuthenticatedUserProvider> authenticatedUserProvider = new AtomicReference<>();

	public AuthenticatedUserLookup() {
		// Under contention getAndUpdate may apply loadIfAbsent more than once, but a scan happens
		// only while the stored value is still null.
		authenticatedUserProvider.getAndUpdate(this::loadIfAbsent);
	}

	public Optional<AuthenticatedUser> getAutheticatedUser() {
		return authenticatedUserProvider.get().getAuthenticatedUser();
	}

	public AuthenticatedUser getAuthenticatedUserOrThrow() {
		// Turns an empty result into an AuthenticationContextException instead of returning empty.
		return getAutheticatedUser().orElseThrow(() -> new AuthenticationContextException("Missing user authentication context."));
	}

	private AuthenticatedUserProvider loadIfAbsent(AuthenticatedUserProvider current) {
		if (current == null) {
			return new ClassesImplementingScanner<>(AuthenticatedUserProvider.class).loadOneOrThrow();
		}
		return current;
	}
}
