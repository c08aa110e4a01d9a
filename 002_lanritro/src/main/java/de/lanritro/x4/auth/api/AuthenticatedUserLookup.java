/*
 * Resolves the currently authenticated user through the single AuthenticatedUserProvider
 * implementation found by class scanning. The provider sits in a static AtomicReference and is
 * loaded by the first constructor call, so every instance shares it. Under contention,
 * getAndUpdate may run the loader more than once but keeps only one result.
 */
package de.lanritro.x4.auth.api;

import de.lanritro.x4.auth.api.exception.AuthenticationContextException;
import de.lanritro.x4.shared.classscanner.ClassesImplementingScanner;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public class AuthenticatedUserLookup {

	private static final AtomicReference<AuthenticatedUserProvider> authenticatedUserProvider = new AtomicReference<>();

	public AuthenticatedUserLookup() {
		authenticatedUserProvider.getAndUpdate(this::loadIfAbsent);
	}

	public Optional<AuthenticatedUser> getAutheticatedUser() {
		return authenticatedUserProvider.get().getAuthenticatedUser();
	}

	public AuthenticatedUser getAuthenticatedUserOrThrow() {
		// Turns an empty lookup into an AuthenticationContextException.
		return getAutheticatedUser().orElseThrow(() -> new AuthenticationContextException("Missing user authentication context."));
	}

	private AuthenticatedUserProvider loadIfAbsent(AuthenticatedUserProvider current) {
		if (current == null) {
			return new ClassesImplementingScanner<>(AuthenticatedUserProvider.class).loadOneOrThrow();
		}
		return current;
	}

}
