/*
 * Each request first resolves its deployment, which lets the configuration providers set the
 * public mark, access role and header flags on the X4 request. The bearer authenticator runs next.
 * Basic runs only when no bearer attempt was made, so a bad bearer token never falls back to
 * Basic. After authentication succeeds, the realm-role check and the optional token header come
 * before the chain runs.
 */
package de.lanritro.x4.auth.keycloak.filter.servlet;

import de.lanritro.x4.auth.api.X4HttpRequest;
import de.lanritro.x4.auth.filter.X4KeycloakConfigResolver;

import java.io.IOException;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.keycloak.adapters.BasicAuthRequestAuthenticator;
import org.keycloak.adapters.BearerTokenRequestAuthenticator;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.adapters.OIDCAuthenticationError;
import org.keycloak.adapters.spi.AuthOutcome;
import org.keycloak.adapters.spi.AuthenticationError;
import org.keycloak.representations.AccessToken;

/**
 * Guards the servlets behind it with the Keycloak deployment the config resolver gives for the
 * request. A request the configuration providers marked public passes; any other needs a valid
 * bearer token, or Basic credentials when the deployment enables them, else it gets 401. A user
 * without the access role the providers set gets 403.
 */
public class X4ServletAuthenticationFilter implements Filter {

	private static final String SUPPRESS_HEADER = "X-Suppress";
	private static final String SUPPRESS_BASIC_WWW_AUTHENTICATE = "Basic-WWW-Authenticate";
	private static final String LOGIN_FAILURE_HEADER = "X-Login-Failure-Reason";
	private static final String TOKEN_HEADER = "X-Access-Token";

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		// The facade is built around an X4ServletRequest, so flags the resolver sets through
		// facade.getRequest() are read back here through getX4HttpRequest.
		X4ServletFacade facade = new X4ServletFacade(request, response, new X4ServletRequest(request));
		KeycloakDeployment deployment = X4KeycloakConfigResolver.INSTANCE.resolve(facade.getRequest());
		X4HttpRequest x4Request = facade.getX4HttpRequest();
		if (x4Request.isPublic()) {
			chain.doFilter(request, response);
			return;
		}
		BearerTokenRequestAuthenticator authenticator = new BearerTokenRequestAuthenticator(deployment);
		AuthOutcome outcome = authenticator.authenticate(facade);
		// NOT_ATTEMPTED means the request carried no bearer token; an invalid token gives FAILED
		// and skips Basic.
		if (outcome == AuthOutcome.NOT_ATTEMPTED && deployment.isEnableBasicAuth()) {
			authenticator = new BasicAuthRequestAuthenticator(deployment);
			outcome = authenticator.authenticate(facade);
		}
		if (outcome != AuthOutcome.AUTHENTICATED) {
			// the challenge sets the status and the Bearer header and leaves the response open
			deployment.setDelegateBearerErrorResponseSending(true);
			// The challenge comes from whichever authenticator ran last, Basic when the fallback
			// was taken.
			authenticator.getChallenge().challenge(facade);
			// The Basic header is added unless the client sends X-Suppress with the value
			// Basic-WWW-Authenticate, compared without regard to case.
			if (!SUPPRESS_BASIC_WWW_AUTHENTICATE.equalsIgnoreCase(request.getHeader(SUPPRESS_HEADER))) {
				response.addHeader("WWW-Authenticate", "Basic realm=\"" + deployment.getRealm() + "\"");
			}
			// Keycloak stored this attribute through the facade's setError; it is null when no
			// error was set.
			OIDCAuthenticationError error = (OIDCAuthenticationError) request.getAttribute(AuthenticationError.class.getName());
			if (x4Request.returnLoginFailReason() && error != null) {
				// With reason R and description D the header reads "R: D"; with no description it
				// reads just "R".
				response.setHeader(LOGIN_FAILURE_HEADER, error.getReason() + (error.getDescription() == null ? "" : ": " + error.getDescription()));
			}
			return;
		}
		AccessToken.Access realmAccess = authenticator.getToken().getRealmAccess();
		String accessRole = x4Request.getAccessRole();
		// A null or empty access role lets any authenticated user through; otherwise only a realm
		// role counts.
		if (accessRole != null && !accessRole.isEmpty() && (realmAccess == null || !realmAccess.isUserInRole(accessRole))) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if (x4Request.returnTokenAsHeader()) {
			// The raw access token string is echoed back to the client in this header.
			response.setHeader(TOKEN_HEADER, authenticator.getTokenString());
		}
		chain.doFilter(request, response);
	}
}
