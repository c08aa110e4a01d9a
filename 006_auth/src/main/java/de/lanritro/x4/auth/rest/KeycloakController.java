/*
 * Forwards user, group and role administration calls to the Keycloak admin REST API of the
 * configured realm and turns the HTTP results into JAX-RS Responses, plain status codes or list
 * wrappers. Each public method builds a path from the constants and ids, runs any outgoing body
 * through the mapper and Gson, and calls one of six private request helpers. Every helper
 * authenticates again with the REST API credentials, rebuilds a KeycloakDeployment from the stored
 * connection JSON, sends one request with a bearer token, and then shuts the deployment client's
 * connection manager down. Incoming JSON is parsed with Gson and handed back through the mapper.
 */
package de.lanritro.x4.auth.rest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.lanritro.x4.auth.api.config.KeyCloakConnectionRepository;
import de.lanritro.x4.auth.keycloak.KeycloakAuthenticationProvider;
import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponse;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentation;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponse;
import de.lanritro.x4.auth.keycloak.bean.service.SingleResponse;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.adapters.KeycloakDeploymentBuilder;
import org.keycloak.representations.idm.authorization.AuthorizationResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * U, G and R are the caller-side user, group and role types; inside this class they reach only the
 * mapper, never Gson or HTTP directly.
 */
public class KeycloakController<U extends KeycloakUserRepresentation, G extends KeycloakGroupRepresentation, R extends KeycloakRoleRepresentation> {

  private static final Logger LOGGER = LoggerFactory.getLogger(KeycloakController.class);

  /**
   * The slash-terminated prefixes are followed by an id or name, e.g. USERS + "42" gives
   * "/users/42", while the _LAST variants end a path, as "/users" does for the collection.
   */
  private static final String USERS = "/users/";
  private static final String GROUPS = "/groups/";
  private static final String ROLES = "/roles/";

  private static final String USERS_LAST = "/users";
  private static final String GROUPS_LAST = "/groups";
  private static final String ROLES_LAST = "/roles";

  /**
   * Role ids go through roles-by-id and role names through ROLES, so getRoleById and getRoleByName
   * call different resources.
   */
  private static final String ROLES_BY_ID = "/roles-by-id/";
  private static final String ROLE_MAPPINGS_REALM = "/role-mappings/realm";
  private static final String COMPOSITES = "/composites";

  /**
   * Has no leading slash: the helpers join the auth server base URL, this prefix, the realm and
   * the path, e.g. base + "admin/realms/" + realm + "/groups/7".
   */
  private static final String ADMIN_REALMS = "admin/realms/";
  private static final String AUTH_BEARER = "Bearer ";

  /**
   * Status reported when no token is obtained or when an IOException or URISyntaxException occurs.
   */
  private static final int RESPONSE_500 = 500;

  /**
   * One provider per controller; each request helper asks it for a token again instead of keeping
   * one.
   */
  private KeycloakAuthenticationProvider authProvider = new KeycloakAuthenticationProvider();
  /**
   * Converts U, G and R values before they are serialized, and converts parsed JSON
   * representations back into caller types or response wrappers.
   */
  private KeycloakMapper<U, G, R> mapper;

  public KeycloakController(KeycloakMapper<U, G, R> mapper) {
    this.mapper = mapper;
  }


  /**
   * The body is the mapped user serialized by Gson; postRequest reports a 204 from Keycloak as
   * 201, and any other code passes through.
   */
  public Response createUser(U newUser) {
    return Response
      .status(postRequest(toRequestBody(mapper.mapUserToKeyclock(newUser)), USERS_LAST))
      .build();
  }

  /**
   * Each filter entry becomes a query parameter, and the REST API account is removed before
   * wrapping. A failed request yields an empty list rather than an error status.
   */
  public UsersResponse getUsers(Map<String, String> filter) {
    return mapper.mapToUsersResponse(
      filterSystemUser(getRequest(KeycloakUserRepresentationJSON.class, filter, USERS_LAST)));
  }

  /**
   * Only a 200 carries a body; any other status, such as 404 or the 500 from failed
   * authentication, becomes an empty Response with that code.
   */
  public Response getUserById(String id) {
    SingleResponse<KeycloakUserRepresentationJSON> response =
      getByIdRequest(KeycloakUserRepresentationJSON.class, USERS + id);
    if (response.getStatusCode() == Response.Status.OK.getStatusCode()) {
      return Response.ok(mapper.mapUserToTarget(response.getRepresentation())).build();
    } else {
      return Response.status(response.getStatusCode()).build();
    }
  }

  public Response updateUser(U user, String id) {
    return Response
      .status(putRequest(toRequestBody(mapper.mapUserToKeyclock(user)),
        USERS + id))
      .build();
  }

  /**
   * The body is built by string concatenation, e.g. activate=false gives { "enabled": "false" };
   * putRequest reports Keycloak's 204 as 200.
   */
  public Response activateUser(String id, boolean activate) {
    String json = "{ \"enabled\": \"" + activate + "\" }";
    return Response
      .status(putRequest(json, USERS + id))
      .build();
  }

  /**
   * Returns the raw Keycloak status, or 500 if authentication or I/O fails.
   */
  public int deleteUser(String id) {
    return deleteRequest(USERS + id);
  }

  public Response createGroup(G newGroup) {
    return Response
      .status(postRequest(toRequestBody(mapper.mapGroupToKeycloak(newGroup)), GROUPS_LAST))
      .build();
  }

  /**
   * Posts to the parent's children resource, e.g. parentId "p1" gives "/groups/p1/children".
   */
  public Response createChild(G newChild, String parentId) {
    return Response
      .status(postRequest(toRequestBody(mapper.mapGroupToKeycloak(newChild)),
        GROUPS + parentId + "/children"))
      .build();
  }

  /**
   * Unlike the user lists, the group list is not filtered.
   */
  public GroupsResponse getGroups(Map<String, String> filter) {
    return mapper.mapToGroupsResponse(getRequest(KeycloakGroupRepresentationJSON.class, filter, GROUPS_LAST));
  }

  public Response getGroupById(String id) {
    SingleResponse<KeycloakGroupRepresentationJSON> response =
      getByIdRequest(KeycloakGroupRepresentationJSON.class, GROUPS + id);
    if (response.getStatusCode() == Response.Status.OK.getStatusCode()) {
      return Response.ok(mapper.mapGroupToTarget(response.getRepresentation())).build();
    } else {
      return Response.status(response.getStatusCode()).build();
    }
  }

  /**
   * Members pass through filterSystemUser as in getUsers, so the REST API account does not appear
   * among the members.
   */
  public UsersResponse getGroupMembers(String id) {
    return mapper.mapToUsersResponse(filterSystemUser(getRequest(KeycloakUserRepresentationJSON.class,
      Collections.emptyMap(), GROUPS + id + "/members")));
  }

  /**
   * Sends a PUT with an empty body to a path such as "/users/u1/groups/g2"; a 204 comes back as
   * 200.
   */
  public int addMemberToGroup(String userID, String groupID) {
    return putRequest("", USERS + userID + GROUPS + groupID);
  }

  public Response updateGroup(G group, String id) {
    return Response
      .status(putRequest(toRequestBody(mapper.mapGroupToKeycloak(group)),
        GROUPS + id))
      .build();
  }

  /**
   * Uses the same path as addMemberToGroup but with a DELETE and no body, returning Keycloak's
   * status unchanged.
   */
  public int removeUserFromGroup(String userID, String groupID) {
    return deleteRequest(USERS + userID + GROUPS + groupID);
  }

  public int deleteGroup(String id) {
    return deleteRequest(GROUPS + id);
  }

  public Response createRole(R newRole) {
    return Response
      .status(postRequest(toRequestBody(mapper.mapRoleToKeycloak(newRole)), ROLES_LAST))
      .build();
  }

  /**
   * Role lists get no system-user filtering.
   */
  public RolesResponse getRoles(Map<String, String> filter) {
    return mapper.mapToRolesResponse(getRequest(KeycloakRoleRepresentationJSON.class, filter, ROLES_LAST));
  }

  /**
   * Both role lookups share retRoleBySignifier and differ only in path: "/roles-by-id/{id}" versus
   * "/roles/{name}".
   */
  public Response getRoleById(String id) {
    SingleResponse<KeycloakRoleRepresentationJSON> response =
      getByIdRequest(KeycloakRoleRepresentationJSON.class, ROLES_BY_ID + id);
    return retRoleBySignifier(response);
  }

  public Response getRoleByName(String name) {
    SingleResponse<KeycloakRoleRepresentationJSON> response =
      getByIdRequest(KeycloakRoleRepresentationJSON.class, ROLES + name);
    return retRoleBySignifier(response);
  }

  /**
   * Updates the role by id through roles-by-id, not by name.
   */
  public Response updateRole(R role, String id) {
    return Response
      .status(putRequest(toRequestBody(mapper.mapRoleToKeycloak(role)), ROLES_BY_ID + id))
      .build();
  }

  public int deleteRole(String id) {
    return deleteRequest(ROLES_BY_ID + id);
  }

  /**
   * The whole list is serialized as one JSON array and posted to "/roles-by-id/{id}/composites".
   */
  public Response addCompositeToRole(List<R> composites, String id) {
    return Response
      .status(postRequest(toRequestBody(mapper.mapRoleListToKeycloak(composites)),
        ROLES_BY_ID + id + COMPOSITES))
      .build();
  }

  public RolesResponse getCompositeRoles(String id) {
    return mapper.mapToRolesResponse(getRequest(KeycloakRoleRepresentationJSON.class,
      Collections.emptyMap(), ROLES_BY_ID + id + COMPOSITES));
  }

  /**
   * Adds realm-level role mappings; the list goes through mapRoleListToKeycloak and is then
   * serialized by Gson as a JSON array.
   */
  public Response addRolesToUser(List<R> roles, String userId) {
    return Response
      .status(postRequest(toRequestBody(mapper.mapRoleListToKeycloak(roles)),
        USERS + userId + ROLE_MAPPINGS_REALM))
      .build();
  }

  public Response addRolesToGroup(List<R> roles, String groupId) {
    return Response
      .status(postRequest(toRequestBody(mapper.mapRoleListToKeycloak(roles)),
        GROUPS + groupId + ROLE_MAPPINGS_REALM))
      .build();
  }

  /**
   * Lists the users who hold the named realm role, e.g. "/roles/admin/users", without the REST API
   * account.
   */
  public UsersResponse getUsersWithRole(String roleName) {
    return mapper.mapToUsersResponse(filterSystemUser(getRequest(KeycloakUserRepresentationJSON.class,
      Collections.emptyMap(), ROLES + roleName + USERS_LAST)));
  }

  /**
   * The roles to remove travel in the request body, so this uses deleteRequestWithBody rather than
   * deleteRequest; a 204 becomes 200.
   */
  public Response removeRolesFromGroup(List<R> roles, String groupId) {
    return Response
      .status(deleteRequestWithBody(toRequestBody(mapper.mapRoleListToKeycloak(roles)),
        GROUPS + groupId + ROLE_MAPPINGS_REALM))
      .build();
  }

  public Response removeRolesFromUser(List<R> roles, String userId) {
    return Response
      .status(deleteRequestWithBody(toRequestBody(mapper.mapRoleListToKeycloak(roles)),
        USERS + userId + ROLE_MAPPINGS_REALM))
      .build();
  }

  /**
   * All request helpers share these steps: authenticate, build the deployment from the connection
   * JSON, form the URL and send with a bearer token. Without a token this returns 500 and the
   * admin API is never contacted.
   */
  private int postRequest(String json, String path) {
    int responseCode;
    Optional<AuthorizationResponse> restApiAuthorization =
      authProvider.authenticateAgainstDefaultRealmWithRestApiCredentials();

    if (restApiAuthorization.isPresent()) {
      try (InputStream is = new ByteArrayInputStream(
              KeyCloakConnectionRepository.INSTANCE.getConnection().getJsonString()
                      .getBytes(StandardCharsets.UTF_8))) {

        // The deployment supplies the base URL, the realm and the HTTP client. It is built on
        // every call, and the finally block below shuts its client's connection manager down once
        // the request ends.
        KeycloakDeployment keycloakDeployment = KeycloakDeploymentBuilder.build(is);
        String postUrl =
                keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS + keycloakDeployment.getRealm() + path;
        URIBuilder uriBuilder = new URIBuilder(postUrl);

        HttpPost postRequest = new HttpPost(uriBuilder.build());
        postRequest.addHeader(HTTP.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
        postRequest.addHeader(HttpHeaders.AUTHORIZATION, AUTH_BEARER + restApiAuthorization.get().getToken());
        postRequest.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));

        try {
          HttpResponse response = keycloakDeployment.getClient().execute(postRequest);
          // A 204 from Keycloak is reported as 201 Created; every other code, e.g. 409, passes
          // through unchanged.
          if (response.getStatusLine().getStatusCode() == Response.Status.NO_CONTENT.getStatusCode()) {
            responseCode = Response.Status.CREATED.getStatusCode();
          } else {
            responseCode = response.getStatusLine().getStatusCode();
          }
        } finally {
          // Runs even when execute throws, and the IOException still reaches the catch below,
          // where it becomes 500.
          keycloakDeployment.getClient().getConnectionManager().shutdown();
        }
      } catch (IOException | URISyntaxException e) {
        responseCode = RESPONSE_500;
        LOGGER.error(e.getMessage(), e);
      }
    } else {
      responseCode = RESPONSE_500;
    }
    return responseCode;
  }

  /**
   * Parses a 200 body as a JSON array of clazz. Any other status, a missing token or an exception
   * yields an empty list, so callers cannot tell an error apart from an empty result.
   */
  @SuppressWarnings("squid:S00112")
  private <T> List<T> getRequest(Class<T> clazz, Map<String, String> filter, String path) {
    Optional<AuthorizationResponse> restApiAuthorization =
      authProvider.authenticateAgainstDefaultRealmWithRestApiCredentials();

    if (restApiAuthorization.isPresent()) {
      try (InputStream is = new ByteArrayInputStream(
              KeyCloakConnectionRepository.INSTANCE.getConnection().getJsonString()
                      .getBytes(StandardCharsets.UTF_8))) {

        KeycloakDeployment keycloakDeployment = KeycloakDeploymentBuilder.build(is);
        String getUrl =
                keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS + keycloakDeployment.getRealm() + path;
        URIBuilder uriBuilder = new URIBuilder(getUrl);
        // Each filter entry is appended as a query parameter, e.g. {"search":"bob"} adds
        // search=bob; an empty map adds nothing.
        filter.forEach(uriBuilder::addParameter);

        HttpGet getRequest = new HttpGet(uriBuilder.build());
        getRequest.addHeader(HTTP.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
        getRequest.addHeader(HttpHeaders.AUTHORIZATION, AUTH_BEARER + restApiAuthorization.get().getToken());

        try {
          HttpResponse response = keycloakDeployment.getClient().execute(getRequest);
          if (response.getStatusLine().getStatusCode() == Response.Status.OK.getStatusCode()) {
            String entity = EntityUtils.toString(response.getEntity());
            Type listType = TypeToken.getParameterized(List.class, clazz).getType();
            // The parameterized List type makes Gson build instances of clazz rather than maps.
            // Returning here still runs the finally shutdown.
            return new Gson().fromJson(entity, listType);
          }
          // The body of a non-200 response is read and discarded before the shutdown.
          EntityUtils.consume(response.getEntity());
        } finally {
          keycloakDeployment.getClient().getConnectionManager().shutdown();
        }
      } catch (IOException | URISyntaxException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
    return Collections.emptyList();
  }

  /**
   * Parses a single JSON object. For a non-200 response the representation is null and the real
   * status is kept; a missing token or an exception gives null with 500. Callers check the status
   * before they read the representation.
   */
  private <T> SingleResponse<T> getByIdRequest(Class<T> clazz, String path) {
    Optional<AuthorizationResponse> restApiAuthorization =
      authProvider.authenticateAgainstDefaultRealmWithRestApiCredentials();

    if (restApiAuthorization.isPresent()) {
      try (InputStream is = new ByteArrayInputStream(
              KeyCloakConnectionRepository.INSTANCE.getConnection().getJsonString()
                      .getBytes(StandardCharsets.UTF_8))) {

        KeycloakDeployment keycloakDeployment = KeycloakDeploymentBuilder.build(is);
        String getByIdUrl =
                keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS + keycloakDeployment.getRealm() + path;
        URIBuilder uriBuilder = new URIBuilder(getByIdUrl);

        HttpGet getRequest = new HttpGet(uriBuilder.build());
        getRequest.addHeader(HTTP.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
        getRequest.addHeader(HttpHeaders.AUTHORIZATION, AUTH_BEARER + restApiAuthorization.get().getToken());

        try {
          HttpResponse response = keycloakDeployment.getClient().execute(getRequest);
          if (response.getStatusLine().getStatusCode() == Response.Status.OK.getStatusCode()) {
            String entity = EntityUtils.toString(response.getEntity());
            // No type arguments are given, so this is simply the type of clazz itself.
            Type type = TypeToken.getParameterized(clazz).getType();
            return new SingleResponse<>(new Gson().fromJson(entity, type),
              response.getStatusLine().getStatusCode());
          } else {
            return new SingleResponse<>(null, response.getStatusLine().getStatusCode());
          }
        } finally {
          keycloakDeployment.getClient().getConnectionManager().shutdown();
        }
      } catch (IOException | URISyntaxException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
    return new SingleResponse<>(null, RESPONSE_500);
  }

  /**
   * The PUT counterpart of postRequest, except that a 204 is reported as 200 OK instead of 201.
   */
  private int putRequest(String json, String path) {
    int responseCode;
    Optional<AuthorizationResponse> restApiAuthorization =
      authProvider.authenticateAgainstDefaultRealmWithRestApiCredentials();

    if (restApiAuthorization.isPresent()) {
      try (InputStream is = new ByteArrayInputStream(
              KeyCloakConnectionRepository.INSTANCE.getConnection().getJsonString()
                      .getBytes(StandardCharsets.UTF_8))) {

        KeycloakDeployment keycloakDeployment = KeycloakDeploymentBuilder.build(is);
        String putUrl =
                keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS + keycloakDeployment.getRealm() + path;
        URIBuilder uriBuilder = new URIBuilder(putUrl);

        HttpPut putRequest = new HttpPut(uriBuilder.build());
        putRequest.addHeader(HTTP.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
        putRequest.addHeader(HttpHeaders.AUTHORIZATION, AUTH_BEARER + restApiAuthorization.get().getToken());
        putRequest.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));

        try {
          HttpResponse response = keycloakDeployment.getClient().execute(putRequest);
          if (response.getStatusLine().getStatusCode() == Response.Status.NO_CONTENT.getStatusCode()) {
            responseCode = Response.Status.OK.getStatusCode();
          } else {
            responseCode = response.getStatusLine().getStatusCode();
          }
        } finally {
          keycloakDeployment.getClient().getConnectionManager().shutdown();
        }
      } catch (IOException | URISyntaxException e) {
        responseCode = RESPONSE_500;
        LOGGER.error(e.getMessage(), e);
      }
    } else {
      responseCode = RESPONSE_500;
    }
    return responseCode;
  }

  /**
   * Returns Keycloak's status as it is, with no 204 translation, so a 204 from Keycloak reaches
   * callers such as deleteUser and deleteGroup as 204.
   */
  private int deleteRequest(String path) {
    Optional<AuthorizationResponse> restApiAuthorization =
      authProvider.authenticateAgainstDefaultRealmWithRestApiCredentials();

    if (restApiAuthorization.isPresent()) {
      try (InputStream is = new ByteArrayInputStream(
              KeyCloakConnectionRepository.INSTANCE.getConnection().getJsonString()
                      .getBytes(StandardCharsets.UTF_8))) {

        KeycloakDeployment keycloakDeployment = KeycloakDeploymentBuilder.build(is);
        String deleteUrl =
                keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS + keycloakDeployment.getRealm() + path;
        URIBuilder uriBuilder = new URIBuilder(deleteUrl);

        HttpDelete deleteRequest = new HttpDelete(uriBuilder.build());
        deleteRequest.addHeader(HTTP.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
        deleteRequest.addHeader(HttpHeaders.AUTHORIZATION, AUTH_BEARER + restApiAuthorization.get().getToken());

        try {
          HttpResponse response = keycloakDeployment.getClient().execute(deleteRequest);
          return response.getStatusLine().getStatusCode();
        } finally {
          keycloakDeployment.getClient().getConnectionManager().shutdown();
        }
      } catch (IOException | URISyntaxException e) {
        LOGGER.error(e.getMessage(), e);
        return RESPONSE_500;
      }
    }
    return RESPONSE_500;
  }

  /**
   * Sends a DELETE that carries a JSON body through HttpDeleteWithBody; status handling matches
   * putRequest, with 204 reported as 200.
   */
  private int deleteRequestWithBody(String body, String path) {
    int responseCode;
    Optional<AuthorizationResponse> restApiAuthorization =
      authProvider.authenticateAgainstDefaultRealmWithRestApiCredentials();

    if (restApiAuthorization.isPresent()) {
      try (InputStream is = new ByteArrayInputStream(
              KeyCloakConnectionRepository.INSTANCE.getConnection().getJsonString()
                      .getBytes(StandardCharsets.UTF_8))) {

        KeycloakDeployment keycloakDeployment = KeycloakDeploymentBuilder.build(is);
        String deleteUrl =
                keycloakDeployment.getAuthServerBaseUrl() + ADMIN_REALMS + keycloakDeployment.getRealm() + path;
        URIBuilder uriBuilder = new URIBuilder(deleteUrl);

        HttpDeleteWithBody httpDeleteWithBody = new HttpDeleteWithBody(uriBuilder.build());
        httpDeleteWithBody.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        httpDeleteWithBody.addHeader(HTTP.CONTENT_TYPE,
          MediaType.APPLICATION_JSON);
        httpDeleteWithBody.addHeader(HttpHeaders.AUTHORIZATION, AUTH_BEARER + restApiAuthorization.get().getToken());

        try {
          HttpResponse response = keycloakDeployment.getClient().execute(httpDeleteWithBody);
          if (response.getStatusLine().getStatusCode() == Response.Status.NO_CONTENT.getStatusCode()) {
            responseCode = Response.Status.OK.getStatusCode();
          } else {
            responseCode = response.getStatusLine().getStatusCode();
          }
        } finally {
          keycloakDeployment.getClient().getConnectionManager().shutdown();
        }
      } catch (IOException | URISyntaxException e) {
        responseCode = RESPONSE_500;
        LOGGER.error(e.getMessage(), e);
      }
    } else {
      responseCode = RESPONSE_500;
    }
    return responseCode;
  }

  /**
   * Drops each user whose username equals the username in the REST API credentials, so the account
   * this controller authenticates with is hidden from the user listings; the other users keep
   * their order.
   */
  private List<KeycloakUserRepresentationJSON> filterSystemUser(List<KeycloakUserRepresentationJSON> users) {
    return users.stream().filter(
            u -> !u.getUsername()
                    .equals(KeyCloakConnectionRepository.INSTANCE.getRestApiCredentials().getUsername()))
            .collect(Collectors.toList());
  }

  /**
   * Shared by the id and name lookups: a 200 maps the role to the caller type, and any other
   * status returns an empty Response carrying that code.
   */
  private Response retRoleBySignifier(SingleResponse<KeycloakRoleRepresentationJSON> response) {
    if (response.getStatusCode() == Response.Status.OK.getStatusCode()) {
      return Response.ok(mapper.mapRoleToTarget(response.getRepresentation())).build();
    } else {
      return Response.status(response.getStatusCode()).build();
    }
  }

  /**
   * Creates a new Gson instance on every call; it serializes single users, groups and roles as
   * well as role lists.
   */
  private String toRequestBody(Object src) {
    return new Gson().toJson(src);
  }
}
