/*
 * Decides whether a JAX-RS request may proceed, given a set of privilege names.
 */
package de.lanritro.x4.auth.api;

import java.util.Set;

import jakarta.ws.rs.container.ContainerRequestContext;

public interface AuthorizationContextResolver {

	boolean accessAllowed(ContainerRequestContext context, Set<String> privileges);
}
