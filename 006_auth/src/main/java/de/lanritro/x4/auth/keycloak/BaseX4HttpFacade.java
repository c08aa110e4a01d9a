package de.lanritro.x4.auth.keycloak;

import de.lanritro.x4.auth.X4HttpFacade;

import javax.security.cert.X509Certificate;

import org.keycloak.KeycloakSecurityContext;

/**
 * What the JAX-RS and the servlet facade share: the Keycloak security context of the request and
 * whether the response was ended. Client certificates are not read.
 */
public abstract class BaseX4HttpFacade implements X4HttpFacade {

	private KeycloakSecurityContext securityContext;
	private boolean responseFinished;

	@Override
	public X509Certificate[] getCertificateChain() {
		throw new IllegalStateException("Client certificates are not read by the X4 facades");
	}

	@Override
	public KeycloakSecurityContext getSecurityContext() {
		return securityContext;
	}

	@Override
	public void setSecurityContext(KeycloakSecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	@Override
	public boolean isResponseFinished() {
		return responseFinished;
	}

	protected void finishResponse() {
		responseFinished = true;
	}
}
