/*
 * Provides password self-service through the Keycloak admin REST API. Both public methods first
 * get an admin token with the REST API credentials of the realm resolved for the request, and
 * return false at once if that fails. They then resolve the KeycloakDeployment for its base URL,
 * realm and HTTP client, and make admin calls with a Bearer header. In finally they shut down the
 * client's connection manager and log the admin session out with its refresh token. forgotPassword
 * finds a user by email and triggers an action mail, while changePassword takes the user id from
 * the caller's verified token and sets a new credential.
 */
package de.lanritro.x4.auth.keycloak;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.lanritro.x4.auth.filter.X4KeycloakConfigResolver;
import de.lanritro.x4.auth.keycloak.bean.UserFromKeycloak;
import de.lanritro.x4.auth.keycloak.filter.servlet.X4ServletFacade;
import de.lanritro.x4.auth.keycloak.filter.servlet.X4ServletRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.BadRequestException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.adapters.rotation.AdapterTokenVerifier;
import org.keycloak.common.VerificationException;
import org.keycloak.representations.idm.authorization.AuthorizationResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(UserController.class);
	
	/**
	 * Joined as base + "admin/realms/" + realm + "/users/" + id, giving for realm r and user 42
	 * the path admin/realms/r/users/42/reset-password after the base URL.
	 */
	private static final String ADMIN_REALMS = "admin/realms/";
	private static final String USERS = "/users/";
	private static final String EMAIL = "email";
	private static final String AUTH_BEARER = "Bearer ";
	
	private KeycloakAuthenticationProvider authProvider = new KeycloakAuthenticationProvider();
	
	/**
	 * Calls the admin API on the keycloak server to send an update-password action mail
	 * to the user with the given email in the realm resolved for the request.
	 */
	public boolean forgotPassword(HttpServletRequest request, String email) {
		Optional<AuthorizationResponse> restApiAuthorization = authProvider.authenticateAgainstConfigurableRealmWithRestApiCredentials(request);
		
		if (restApiAuthorization.isPresent()) {
			KeycloakDeployment keycloakDeployment = null;
			try {
				keycloakDeployment = X4KeycloakConfigResolver.INSTANCE
						.resolve(new X4ServletFacade(request, null, new X4ServletRequest(request)).getRequest());
				// The users collection is queried with an email parameter to find the user's id.
				String usersKeycloackUrl = keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS
						+ keycloakDeployment.getRealm() + "/users";
				//get UserId
				URIBuilder uriBuilder = new URIBuilder(usersKeycloackUrl);
				uriBuilder.addParameter(EMAIL, email);
				HttpGet getRequest = new HttpGet(uriBuilder.build());
				getRequest.addHeader("Content-Type", "application/json");
				getRequest.addHeader("Authorization", AUTH_BEARER + restApiAuthorization.get().getToken());			
				HttpResponse response = keycloakDeployment.getClient().execute(getRequest);
				
				// Any status other than 200 ends the lookup with false after the body is released.
				if (response.getStatusLine().getStatusCode() != 200) {
					EntityUtils.consume(response.getEntity());
					return false;
				}
				
				String entity = EntityUtils.toString(response.getEntity());
				// The TypeToken subclass keeps the generic List element type, so Gson creates
				// UserFromKeycloak objects instead of maps.
				Type listType = new TypeToken< List<UserFromKeycloak> >() {}.getType();
				List<UserFromKeycloak> usersFromKeycloak = new Gson().fromJson(entity, listType);
				
				// With no match the result is false; with several matches only the first user is
				// mailed.
				if (usersFromKeycloak.isEmpty()) {
					return false;
				}
				
				//send update password mail
				String forgotPasswordUrl = keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS
						+ keycloakDeployment.getRealm() + USERS + usersFromKeycloak.get(0).getId() + "/execute-actions-email";
				HttpPut postRequest = new HttpPut(forgotPasswordUrl);
				postRequest.addHeader("Content-Type", "application/json");
				postRequest.addHeader("Authorization", AUTH_BEARER + restApiAuthorization.get().getToken());			
				// The body is a JSON array naming a single required action, UPDATE_PASSWORD.
				StringEntity postEntity = new StringEntity("[\"UPDATE_PASSWORD\"]", StandardCharsets.UTF_8);
				postRequest.setEntity(postEntity);
				// The response status is not checked, so true means the request was sent without
				// an IOException.
				EntityUtils.consume(keycloakDeployment.getClient().execute(postRequest).getEntity());
				return true;
			} catch (IOException | URISyntaxException e) {
				LOGGER.error(e.getMessage(), e);
			} finally {
				if (keycloakDeployment != null) {
					keycloakDeployment.getClient().getConnectionManager().shutdown();
				}
				// get() cannot fail here because this runs inside the isPresent branch; the admin
				// session is logged out on every exit, including exceptions this catch lets
				// through.
				authProvider.logout(request, restApiAuthorization.get().getRefreshToken());
			}
		}
		
		return false;
	}
	
	/**
	 * Calls the admin API on the keycloak server to reset the password of the user
	 * identified by the bearer token of the request.
	 */
	public boolean changePassword(HttpServletRequest request, String newPassword) throws BadRequestException {
		Optional<AuthorizationResponse> restApiAuthorization = authProvider.authenticateAgainstConfigurableRealmWithRestApiCredentials(request);

		if (restApiAuthorization.isPresent()) {
			KeycloakDeployment keycloakDeployment = null;
			try {
				keycloakDeployment = X4KeycloakConfigResolver.INSTANCE
	                    .resolve(new X4ServletFacade(request, null, new X4ServletRequest(request)).getRequest());
				// The caller's header must have the form "Bearer <token>". The second
				// space-separated part is verified against the deployment, and its subject claim
				// is used as the user id.
				String userId = AdapterTokenVerifier
						.verifyToken(request.getHeader("Authorization").split(" ")[1], keycloakDeployment).getSubject();
				String usersKeycloackUrl = keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS
						+ keycloakDeployment.getRealm() + USERS + userId + "/reset-password";
				
				HttpPut putRequest = createPutRequest(newPassword, restApiAuthorization, usersKeycloackUrl);
				HttpResponse response = keycloakDeployment.getClient().execute(putRequest);
				
				// 200 and 204 count as success. A 400 has its error description read and rethrown
				// as BadRequestException, which reaches the caller after finally runs. Every other
				// status falls through to false.
				if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 204) {
					EntityUtils.consume(response.getEntity());
					return true;
				} else if (response.getStatusLine().getStatusCode() == 400) {
					String errorDescription = getErrorDescription(response);
					EntityUtils.consume(response.getEntity());
					throw new BadRequestException(errorDescription);
				}
				EntityUtils.consume(response.getEntity());
			} catch (IOException | VerificationException e) {
				LOGGER.error(e.getMessage(), e);
			} finally {
				if (keycloakDeployment != null) {
					keycloakDeployment.getClient().getConnectionManager().shutdown();
				}
				authProvider.logout(request, restApiAuthorization.get().getRefreshToken());
			}
		}
		
		return false;
	}
	
	/**
	 * Reads only the first line of the body as JSON, so {"error_description":"Password too short"}
	 * yields "Password too short".
	 */
	private String getErrorDescription(HttpResponse response) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),
				StandardCharsets.UTF_8));
		String readerBody = reader.readLine();
		JsonObject bodyJson = new JsonParser().parse(readerBody).getAsJsonObject();					
		return bodyJson.get("error_description").getAsString();
	}

	/**
	 * Builds a body such as {"type":"password","temporary":false,"value":"<new>"}. With temporary
	 * false, the new password is not flagged to be changed again.
	 */
	private HttpPut createPutRequest(String newPassword, Optional<AuthorizationResponse> restApiAuthorization,
			String usersKeycloackUrl) {
		HttpPut putRequest = new HttpPut(usersKeycloackUrl);
		putRequest.addHeader("Content-Type", "application/json");
		putRequest.addHeader("Authorization", AUTH_BEARER + restApiAuthorization.get().getToken());			
		JsonObject json = new JsonObject();
		json.addProperty("type", "password");
		json.addProperty("temporary", false);
		json.addProperty("value", newPassword);
		StringEntity putEntity = new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
		putRequest.setEntity(putEntity);
		return putRequest;
	}

}
