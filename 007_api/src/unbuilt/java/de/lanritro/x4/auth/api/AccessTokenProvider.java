/*
 * Extracts an access token from a JAX-RS request, if one is present.
 */
package de.lanritro.x4.auth.api;

import java.util.Optional;

import jakarta.ws.rs.container.ContainerRequestContext;

public interface AccessTokenProvider {

	Optional<String> getToken(ContainerRequestContext jaxRsRequest);
}
