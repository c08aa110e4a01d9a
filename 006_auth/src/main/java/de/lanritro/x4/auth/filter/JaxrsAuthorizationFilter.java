/*
 * Enforces per-endpoint authorization after authentication by reading an @AuthorizationRequired
 * annotation from the matched resource method or class. The check uses one of two mutually
 * exclusive rules: a set of accepted privileges, or a resolver class that decides per request.
 * Privileges are compared against the realm roles read from the bearer token in the Authorization
 * header. A missing, unreadable or role-less token yields an empty role set rather than an error.
 * A denied request is aborted with 403 Forbidden, and a misconfigured annotation throws instead.
 */
package de.lanritro.x4.auth.filter;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.api.AuthorizationContextResolver;
import de.lanritro.x4.auth.api.AuthorizationRequired;
import de.lanritro.x4.auth.api.exception.AuthenticationContextException;
import de.lanritro.x4.core.api.JaxrsPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.annotation.Priority;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.ResourceInfo;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAX-RS runs request filters in ascending priority order, so this runs after the authentication
 * filter registered at AUTHENTICATION + 0.
 */
@Priority(Priorities.AUTHENTICATION + 1000)
@Provider
@JaxrsPlugin
public final class JaxrsAuthorizationFilter implements ContainerRequestFilter {

	private static final Logger LOGGER = LoggerFactory.getLogger(JaxrsAuthorizationFilter.class);

	/**
	 * Matches a case-insensitive "bearer" prefix after optional whitespace and captures the rest;
	 * "  Bearer abc.def" yields group 1 = "abc.def".
	 */
	private static final Pattern AUTH_HEADER_BEARER_PATTERN = Pattern
			.compile("^\\s*bearer\\s+(.*)$", Pattern.CASE_INSENSITIVE);

	@Context
	private ResourceInfo resourceInfo;

	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		// A method-level annotation takes precedence, and the class-level one is only a fallback;
		// with neither, the request passes untouched.
		AuthorizationRequired annotation = this.resourceInfo.getResourceMethod()
				.getAnnotation(AuthorizationRequired.class);
		if (annotation == null) {
			annotation = this.resourceInfo.getResourceClass()
					.getAnnotation(AuthorizationRequired.class);
		}
		if (annotation != null) {
			validateAuthorizationRequiredAnnotation(annotation);
			Set<String> assignedPrivileges = extractAssociatedRoles(requestContext);
			Set<String> requiresOneOfPrivileges = Sets.newHashSet(annotation.oneOfPrivileges());
			// Validation has already ensured exactly one rule is configured, so only one side of
			// this OR can deny. Example: oneOfPrivileges {admin, editor} with token roles {user,
			// editor} shares "editor" and passes, while an empty role set is always denied here.
			// The resolver is instantiated anew for every request.
			if ((!requiresOneOfPrivileges.isEmpty()
					&& assignedPrivileges.stream().noneMatch(requiresOneOfPrivileges::contains))
					|| (!annotation.contextResolver().equals(AuthorizationContextResolver.class)
							&& !createInstance(annotation.contextResolver()).accessAllowed(requestContext,
									assignedPrivileges))) {
				requestContext.abortWith(Response.status(Response.Status.FORBIDDEN).build());
			}
		}
	}

	/**
	 * The default resolver value AuthorizationContextResolver.class serves as the marker for "no
	 * resolver", so both "neither set" and "both set" are rejected at request time.
	 */
	private void validateAuthorizationRequiredAnnotation(AuthorizationRequired annotation) {
		HashSet<String> oneOfPrivileges = Sets.newHashSet(annotation.oneOfPrivileges());
		if (oneOfPrivileges.isEmpty()
				&& annotation.contextResolver().equals(AuthorizationContextResolver.class)) {
			throw new AuthenticationContextException(
					"Missing configuration of @" + AuthenticationRequired.class.getSimpleName() + ": Class = "
							+ this.resourceInfo.getResourceClass().getCanonicalName() + ", Method = "
							+ this.resourceInfo.getResourceMethod().getName()
							+ ". Please set oneOfPrivileges or contextResolver.");
		} else if (!oneOfPrivileges.isEmpty()
				&& !annotation.contextResolver().equals(AuthorizationContextResolver.class)) {
			throw new AuthenticationContextException("Invalid configuration of @"
					+ AuthenticationRequired.class.getSimpleName() + ": Class = "
					+ this.resourceInfo.getResourceClass().getCanonicalName() + ", Method = "
					+ this.resourceInfo.getResourceMethod().getName()
					+ ". Only oneOfPrivileges or contextResolver is allowed.");
		}
	}

	/**
	 * Requires a public no-argument constructor; any reflective failure becomes an
	 * AuthenticationContextException and loses the original cause.
	 */
	private AuthorizationContextResolver createInstance(
			Class<? extends AuthorizationContextResolver> clazz) {
		try {
			return clazz.getConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			throw new AuthenticationContextException("Can't create " + clazz.getCanonicalName());
		}
	}

	/**
	 * Any header that is absent, empty or not bearer-formatted gives an empty set, which fails
	 * every privilege check.
	 */
	private Set<String> extractAssociatedRoles(ContainerRequestContext request) {
		String headerString = request.getHeaderString("Authorization");
		if (!Strings.isNullOrEmpty(headerString)) {
			Matcher matcher = AUTH_HEADER_BEARER_PATTERN.matcher(headerString);
			if (matcher.find()) {
				return extractAssociatedRolesFromAuthenticationHeader(matcher.group(1));
			}
		}
		return Collections.emptySet();
	}

	private Set<String> extractAssociatedRolesFromAuthenticationHeader(String authenticationHeader) {
		try {
			DecodedJWT token = JWT.decode(authenticationHeader);
			// Roles are read from the realm_access.roles claim; a missing realm_access claim gives
			// a null map, handled on the next line.
			Map<String, Object> realmAccess = token.getClaim("realm_access").asMap();
			Object roles = realmAccess == null ? null : realmAccess.get("roles");
			if (roles instanceof List) {
				// The list is cast unchecked and copied, so membership tests in filter are set
				// lookups; a roles value that is not a list falls through to the empty set.
				return new HashSet<String>((List<String>) roles);
			}
		} catch (JWTDecodeException e) {
			// we can't read tokens or the structure of the token is invalid
			LOGGER.warn("Could not read realm access roles.", e);
		}
		return Collections.emptySet();
	}
}
