/*
 * Obtains Keycloak tokens with a username and password, and calls the token server's logout and
 * refresh endpoints over HTTP. The three authenticate methods each turn a connection configuration
 * into JSON bytes, build an AuthzClient from them and request authorization. They differ only in
 * where the connection and credentials come from: the resolver for the current request, or the
 * repository's default. On failure they log through handleAuthenticationException, then use
 * isAccountDisabled to return a disabled marker response, or otherwise an empty result. logout and
 * refreshToken resolve a KeycloakDeployment for the request, post hand-built form bodies carrying
 * the client id and secret, and shut down that deployment's client connection manager in finally.
 */
package de.lanritro.x4.auth.keycloak;

import com.google.gson.Gson;

import de.lanritro.x4.auth.api.config.KeyCloakConfiguration;
import de.lanritro.x4.auth.api.config.KeyCloakConnectionRepository;
import de.lanritro.x4.auth.api.config.UserCredentials;
import de.lanritro.x4.auth.filter.X4KeycloakConfigResolver;
import de.lanritro.x4.auth.keycloak.bean.RefreshTokenFromKeycloak;
import de.lanritro.x4.auth.keycloak.filter.servlet.X4ServletFacade;
import de.lanritro.x4.auth.keycloak.filter.servlet.X4ServletRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.authorization.client.AuthzClient;
import org.keycloak.authorization.client.util.HttpResponseException;
import org.keycloak.representations.idm.authorization.AuthorizationResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeycloakAuthenticationProvider {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(KeycloakAuthenticationProvider.class);
	
    /**
     * Authenticates the user against the connection resolved for the request.
     */
	public Optional<AuthorizationResponse> authenticate(HttpServletRequest request, UserCredentials userCredentials) {
		// AuthzClient.create reads its configuration from an InputStream, so the JSON of the
		// connection resolved for this request is wrapped as UTF-8 bytes. The facade wraps the
		// servlet request in the form the resolver expects, and try-with-resources closes the
		// stream.
		try (InputStream is = new ByteArrayInputStream(
                X4KeycloakConfigResolver.INSTANCE
                        .resolveConnection(new X4ServletFacade(request, null, new X4ServletRequest(request)).getRequest())
                        .getJsonString().getBytes(StandardCharsets.UTF_8))) {
            final AuthzClient authzClient = AuthzClient.create(is);

            // authorize() performs the password grant and returns the token response; any failure,
            // including an error status from the server, is handled in the catch below.
            return Optional.of(
                    authzClient.authorization(userCredentials.getUsername(), userCredentials.getPassword()).authorize());
        } catch (Exception e) {
            handleAuthenticationException(e);

            // A present result is not always a token: a disabled account yields a response built
            // only with disabledUser true, so callers have to tell the two apart.
            if (isAccountDisabled(e.getCause())) {
            	return Optional.of(new X4AuthorizationResponse(true));
            }
            
            // Every other failure is reduced to an empty result after logging, so the cause is
            // visible only in the log.
            return Optional.empty();
        }
	}
	
    /**
     * Authenticates against the default connection with the restApiCredentials.
     */
	public Optional<AuthorizationResponse> authenticateAgainstDefaultRealmWithRestApiCredentials() {
		// Uses the repository's default connection and its REST API credentials, so no request is
		// needed to choose a realm.
		try (InputStream is = new ByteArrayInputStream(
				KeyCloakConnectionRepository.INSTANCE.getConnection().getJsonString().getBytes(StandardCharsets.UTF_8));) {
			final AuthzClient authzClient = AuthzClient.create(is);
			UserCredentials restApiCredentials = KeyCloakConnectionRepository.INSTANCE.getRestApiCredentials();

			return Optional.of(authzClient.authorization(restApiCredentials.getUsername(), restApiCredentials.getPassword())
					.authorize());		
			
		} catch (Exception e) {
			handleAuthenticationException(e);
			
			if (isAccountDisabled(e.getCause())) {
            	return Optional.of(new X4AuthorizationResponse(true));
            }
			
			return Optional.empty();
		}
	}
	
	/**
     * Authenticates against the configuration resolved for the request with its restApiCredentials.
     */
	public Optional<AuthorizationResponse> authenticateAgainstConfigurableRealmWithRestApiCredentials(HttpServletRequest request) {
		// The configuration is resolved outside the try, so an exception thrown during resolution
		// is not caught or logged here and reaches the caller.
		KeyCloakConfiguration resolvedConfiguration = X4KeycloakConfigResolver.INSTANCE
				.resolveConfiguration(new X4ServletFacade(request, null, new X4ServletRequest(request)).getRequest());
		
		try (InputStream is = new ByteArrayInputStream(
				resolvedConfiguration.getConnection().getJsonString().getBytes(StandardCharsets.UTF_8))) {
			
			final AuthzClient authzClient = AuthzClient.create(is);
			
			return Optional.of(authzClient
					.authorization(resolvedConfiguration.getRestApiCredentials().getUsername(),
							resolvedConfiguration.getRestApiCredentials().getPassword())
					.authorize());
			
		} catch (Exception e) {
			handleAuthenticationException(e);
			
			if (isAccountDisabled(e.getCause())) {
            	return Optional.of(new X4AuthorizationResponse(true));
            }
			
			return Optional.empty();
		}
	}
	
	/**
	 * Calls the logout endpoint on the keycloak server.
	 */
	public boolean logout(HttpServletRequest request, String refreshToken) {
		// Declared outside the try so that finally can shut down the client once the deployment
		// has been resolved.
		KeycloakDeployment keycloakDeployment = null;
		try {
			keycloakDeployment = X4KeycloakConfigResolver.INSTANCE
	                .resolve(new X4ServletFacade(request, null, new X4ServletRequest(request)).getRequest());
			HttpPost postRequest = new HttpPost(keycloakDeployment.getLogoutUrl().toTemplate());

			// Forwards the caller's Authorization header unchanged to the logout endpoint.
			postRequest.addHeader("Authorization", request.getHeader("Authorization"));
			postRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder bodyContent = new StringBuilder();
			// Builds a body of the form
			// client_id=<resource>&client_secret=<secret>&refresh_token=<token>, with each value
			// appended as given.
			bodyContent.append("client_id=")
					.append(keycloakDeployment.getResourceName()).append("&")
					.append("client_secret=")
					.append(keycloakDeployment.getResourceCredentials().get("secret"))
					.append("&")
					.append("refresh_token=")
					.append(refreshToken);
			
			StringEntity entity = new StringEntity(bodyContent.toString());
			postRequest.setEntity(entity);
			// The body is consumed to release the connection, but the status is never checked, so
			// true means only that the request completed without an IOException.
			HttpResponse response = keycloakDeployment.getClient().execute(postRequest);
			EntityUtils.consume(response.getEntity());
			return true;
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (keycloakDeployment != null) {
				keycloakDeployment.getClient().getConnectionManager().shutdown();
			}
		}
		
		// Reached only after an IOException was logged.
		return false;
	}
	
	/**
	 * Sends the refreshToken to the keycloak server and gets a RefreshToken back.
	 */
	public Optional<RefreshTokenFromKeycloak> refreshToken(HttpServletRequest request, String refreshToken) {
		KeycloakDeployment keycloakDeployment = null;
		try {
			keycloakDeployment = X4KeycloakConfigResolver.INSTANCE
					.resolve(new X4ServletFacade(request, null, new X4ServletRequest(request)).getRequest());
			HttpPost postRequest = new HttpPost(keycloakDeployment.getTokenUrl());

			postRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder bodyContent = new StringBuilder();
			// Same client fields as logout, plus grant_type=refresh_token, which asks the token
			// endpoint for a new token set.
			bodyContent.append("client_id=")
					.append(keycloakDeployment.getResourceName()).append("&")
					.append("client_secret=")
					.append(keycloakDeployment.getResourceCredentials().get("secret"))
					.append("&")
					.append("refresh_token=")
					.append(refreshToken)
					.append("&")
					.append("grant_type=")
					.append("refresh_token");
			
			StringEntity entity = new StringEntity(bodyContent.toString());
			postRequest.setEntity(entity);			
			HttpResponse response = keycloakDeployment.getClient().execute(postRequest);
			
			// Any status other than 200 returns empty and the body is discarded.
			if (response.getStatusLine().getStatusCode() == 200) {
				String entity1 = EntityUtils.toString(response.getEntity());
				// A 200 body is parsed with Gson into RefreshTokenFromKeycloak; a body Gson cannot
				// parse throws an unchecked exception that this catch does not handle.
				return Optional.of(new Gson().fromJson(entity1, RefreshTokenFromKeycloak.class));
			}
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (keycloakDeployment != null) {
				keycloakDeployment.getClient().getConnectionManager().shutdown();
			}
		}
		
		return Optional.empty();
	}

    /**
     * Only the cause is inspected. A wrapped HttpResponseException with status 401 or 403 is
     * logged at debug without a stack trace; anything else, including an HttpResponseException
     * thrown directly rather than as a cause, is logged at error with the stack trace.
     */
    private void handleAuthenticationException(Exception e) {
        if (e.getCause() instanceof HttpResponseException) {
            HttpResponseException httpResponseException = (HttpResponseException) e.getCause();

            if (httpResponseException.getStatusCode() == 401 || httpResponseException.getStatusCode() == 403) {
                LOGGER.debug(e.getMessage());
            } else {
                LOGGER.error(e.getMessage(), e);
            }

        } else {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    /**
     * Matches a substring of the cause's toString, so any cause whose text includes "Account
     * disabled" counts; a null cause gives false.
     */
    private boolean isAccountDisabled(Throwable cause) {
		return cause != null && cause.toString().contains("Account disabled");    	
    }
}
