/*
 * Extends the Keycloak OIDC facade with a response-finished check, a settable security context and
 * access to the X4 request.
 */
package de.lanritro.x4.auth;

import de.lanritro.x4.auth.api.X4HttpRequest;

import org.keycloak.KeycloakSecurityContext;
import org.keycloak.adapters.OIDCHttpFacade;

public interface X4HttpFacade extends OIDCHttpFacade {

	boolean isResponseFinished();

	void setSecurityContext(KeycloakSecurityContext securityContext);

	X4HttpRequest getX4HttpRequest();

}
