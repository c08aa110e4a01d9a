/*
 * Each request gets a new facade, and the deployment resolved from that facade also decides,
 * through the same request object, whether the request is public. Keycloak's bearer authenticator
 * then runs against the facade. Its challenge and any 401 go out through the facade's response,
 * which aborts the JAX-RS request. The public check comes only after authentication, so a public
 * request with a valid token still gets a user in its security context.
 */
package de.lanritro.x4.auth.keycloak.filter.jaxrs;

import de.lanritro.x4.auth.api.AuthenticatedUser;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Optional;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.SecurityContext;

import org.keycloak.KeycloakSecurityContext;
import org.keycloak.adapters.BearerTokenRequestAuthenticator;
import org.keycloak.adapters.KeycloakConfigResolver;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.adapters.spi.AuthChallenge;
import org.keycloak.adapters.spi.AuthOutcome;
import org.keycloak.jose.jws.JWSInput;
import org.keycloak.jose.jws.JWSInputException;
import org.keycloak.representations.AccessToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the bearer token of a JAX-RS request against the Keycloak deployment the resolver gives
 * for it (signature from the realm's keys, issuer, expiry, type). Without a valid token the request
 * is aborted with 401, unless the resolver marked it public.
 */
public class X4JaxrsBearerTokenFilter implements ContainerRequestFilter {

	private static final Logger LOGGER = LoggerFactory.getLogger(X4JaxrsBearerTokenFilter.class);

	private final KeycloakConfigResolver configResolver;

	public X4JaxrsBearerTokenFilter(KeycloakConfigResolver configResolver) {
		this.configResolver = configResolver;
	}

	/**
	 * Resolve runs before the isPublic check because the resolver sets the public mark on the
	 * facade's request, which is the same object getX4HttpRequest returns.
	 */
	@Override
	public void filter(ContainerRequestContext request) throws IOException {
		X4JaxrsHttpFacade facade = new X4JaxrsHttpFacade(request);
		KeycloakDeployment deployment = configResolver.resolve(facade.getRequest());
		BearerTokenRequestAuthenticator authenticator = new BearerTokenRequestAuthenticator(deployment);
		AuthOutcome outcome = authenticator.authenticate(facade);
		if (outcome == AuthOutcome.AUTHENTICATED) {
			// No ID token string or ID token is passed, because a bearer request carries only the
			// access token.
			facade.setSecurityContext(new KeycloakSecurityContext(authenticator.getTokenString(), authenticator.getToken(), null, null));
			// The isSecure flag is read from the old context while the argument is evaluated,
			// before the new context replaces it, so the new context keeps the transport's value.
			request.setSecurityContext(securityContext(authenticator.getToken(), request.getSecurityContext().isSecure()));
		} else if (!facade.getX4HttpRequest().isPublic()) {
			// The challenge may be null; if present, it writes its status and headers to the
			// facade response and may already end it.
			AuthChallenge challenge = authenticator.getChallenge();
			if (challenge != null) {
				challenge.challenge(facade);
			}
			// If the challenge ended the response, the request is already aborted, so this skips a
			// second sendError and abortWith.
			if (!facade.isResponseFinished()) {
				facade.getResponse().sendError(401);
			}
		}
	}

	/**
	 * Reads the user and the realm roles from the token; the signature is checked by filter().
	 */
	protected Optional<AuthenticatedUser> createUserFromToken(String rawToken) {
		try {
			// JWSInput only parses the token here; it does not verify the signature.
			AccessToken token = new JWSInput(rawToken).readJsonContent(AccessToken.class);
			AccessToken.Access realmAccess = token.getRealmAccess();
			// A token with no realm access or no roles gives a user with an empty list; roles are
			// copied into a new list rather than shared with the token.
			return Optional.of(new AuthenticatedUser(realmAccess == null || realmAccess.getRoles() == null
					? new ArrayList<>() : new ArrayList<>(realmAccess.getRoles())));
		} catch (JWSInputException e) {
			// A token that cannot be parsed is logged and gives an empty Optional instead of an
			// exception.
			LOGGER.warn("Could not read the bearer token.", e);
			return Optional.empty();
		}
	}

	/**
	 * The principal's name is the preferred_username claim, read on each getName call. Role checks
	 * look only at realm roles and are false when the token has no realm access.
	 */
	private SecurityContext securityContext(AccessToken token, boolean secure) {
		Principal principal = token::getPreferredUsername;
		return new SecurityContext() {

			@Override
			public Principal getUserPrincipal() {
				return principal;
			}

			@Override
			public boolean isUserInRole(String role) {
				return token.getRealmAccess() != null && token.getRealmAccess().isUserInRole(role);
			}

			@Override
			public boolean isSecure() {
				return secure;
			}

			@Override
			public String getAuthenticationScheme() {
				return "OAUTH_BEARER";
			}
		};
	}
}
