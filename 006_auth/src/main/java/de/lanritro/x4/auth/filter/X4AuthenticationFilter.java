/*
 * Authenticates JAX-RS requests on resources bound through @AuthenticationRequired by choosing a
 * bearer token, publishing a user derived from it, and then delegating to the Keycloak
 * bearer-token filter. A token from a discovered AccessTokenProvider is preferred over the
 * request's own Authorization header. The chosen token is written back into that header so later
 * filters see the same token. The user is stored in the thread-bound AuthenticationContext and
 * cleared again by the response-filter side of this class.
 */
package de.lanritro.x4.auth.filter;

import com.google.common.base.Strings;

import de.lanritro.x4.auth.api.AccessTokenProvider;
import de.lanritro.x4.auth.api.AuthenticatedUser;
import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.keycloak.AuthenticationContext;
import de.lanritro.x4.auth.keycloak.filter.jaxrs.X4JaxrsBearerTokenFilter;
import de.lanritro.x4.shared.classscanner.ClassesImplementingScanner;

import java.io.IOException;
import java.util.Optional;
import java.util.Set;

import jakarta.annotation.Priority;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.ext.Provider;

@Priority(Priorities.AUTHENTICATION + 0)
@Provider
@AuthenticationRequired
public class X4AuthenticationFilter extends X4JaxrsBearerTokenFilter implements ContainerResponseFilter {
	private static final String AUTH_HEADER_BEARER = "bearer ";

	/**
	 * All AccessTokenProvider implementations are loaded once per filter instance.
	 */
	private Set<AccessTokenProvider> tokenProviders = new ClassesImplementingScanner<AccessTokenProvider>(AccessTokenProvider.class).load();

	public X4AuthenticationFilter() {
		super(X4KeycloakConfigResolver.INSTANCE);
	}

	@Override
	public void filter(final ContainerRequestContext requestContext, final ContainerResponseContext responseContext)
			throws IOException {
		// Removes the thread-bound user after the response so a pooled thread does not carry it
		// into the next request.
		AuthenticationContext.clearUser();
	}

	@Override
	public void filter(ContainerRequestContext request) throws IOException {
		// The user is published before the Keycloak check runs, so it is visible even if
		// super.filter later aborts the request.
		extractUserFromAuthorizationHeader(request).ifPresent(AuthenticationContext::setUser);
		super.filter(request);
	}

	private Optional<AuthenticatedUser> extractUserFromAuthorizationHeader(ContainerRequestContext request) {
		String bearerToken = getBearerToken(request);

		if (!Strings.isNullOrEmpty(bearerToken) && bearerToken.toLowerCase().startsWith(AUTH_HEADER_BEARER)) {
			// Overwrites the Authorization header with the chosen token so the Keycloak filter and
			// the authorization filter read the provider token, not the original header.
			request.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, bearerToken);

			// Strips the 7-character "bearer " prefix: "Bearer abc" becomes "abc".
			return createUserFromToken(bearerToken.substring(AUTH_HEADER_BEARER.length()));
		}
		return Optional.empty();
	}

	private String getBearerToken(ContainerRequestContext request) {
		// Takes the first present token that the set's iteration yields; provider order is not
		// defined.
		Optional<String> token = tokenProviders.stream()
				.map(p -> p.getToken(request))
				.filter(e -> e.isPresent())
				.map(Optional::get)
				.findFirst();

		// A provider token without a "bearer " prefix is ignored, and the raw header is used
		// instead.
		if (token.isPresent() && !Strings.isNullOrEmpty(token.get()) && token.get().toLowerCase().startsWith(AUTH_HEADER_BEARER)) {
			return token.get();
		} else {
			return request.getHeaderString(HttpHeaders.AUTHORIZATION);
		}
	}
}
