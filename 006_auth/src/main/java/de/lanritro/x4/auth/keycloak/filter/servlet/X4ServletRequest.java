/*
 * Holds a servlet request and the security context that the Keycloak side sets, while the public,
 * login-failure and access-role state come from the base class. The JAX-RS view is always empty.
 */
package de.lanritro.x4.auth.keycloak.filter.servlet;

import de.lanritro.x4.auth.keycloak.BaseX4HttpRequest;

import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.SecurityContext;

/**
 * The X4 view of a servlet request, for the Keycloak configuration providers.
 */
public class X4ServletRequest extends BaseX4HttpRequest {

	private final HttpServletRequest request;
	/**
	 * Null until setSecurityContext runs, so until then the getter returns an empty Optional.
	 */
	private SecurityContext securityContext;

	public X4ServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public Optional<SecurityContext> getSecurityContext() {
		return Optional.ofNullable(securityContext);
	}

	@Override
	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	@Override
	public Optional<ContainerRequestContext> getJaxrsRequest() {
		// A servlet request has no JAX-RS context.
		return Optional.empty();
	}

	@Override
	public Optional<HttpServletRequest> getServletRequest() {
		return Optional.of(request);
	}
}
