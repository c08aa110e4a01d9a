/*
 * Contract deciding whether a JAX-RS request may proceed, given a set of role names.
 */
package de.lanritro.x4.auth.api;

import jakarta.ws.rs.container.ContainerRequestContext;

import java.util.Set;

public interface AuthorizationContextResolver {

  boolean accessAllowed(ContainerRequestContext requestContext, final Set<String> roles);

}
