/*
 * Contract for extracting an access token from an incoming JAX-RS request.
 */
package de.lanritro.x4.auth.api;

import jakarta.ws.rs.container.ContainerRequestContext;

import java.util.Optional;

public interface AccessTokenProvider {

  Optional<String> getToken(ContainerRequestContext filterContext);

}
