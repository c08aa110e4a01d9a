/*
 * Exposes a REST resource under the keycloak path for creating, reading, updating and deleting
 * users, groups and roles, and for managing group membership, role assignment and composite roles.
 * Almost every operation comes as a pair of methods on the same path and verb, one for XML and one
 * for JSON, and the JAX-RS runtime picks between them from the request's Content-Type or Accept
 * header. XML methods delegate to xmlController and JSON methods to jsonController, two
 * KeycloakController instances that differ only in the mapper they are built with. Operations
 * without a request or response body go through jsonController alone. The methods here only build
 * query filters, cast list results to their concrete response types and turn a 204 from delete and
 * remove-member calls into 200.
 */
package de.lanritro.x4.auth.rest;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.api.AuthorizationRequired;
import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponseJSON;
import de.lanritro.x4.auth.keycloak.bean.service.GroupsResponseXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakGroupRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakRoleRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationJSON;
import de.lanritro.x4.auth.keycloak.bean.service.KeycloakUserRepresentationXML;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponseJSON;
import de.lanritro.x4.auth.keycloak.bean.service.RolesResponseXML;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponseJSON;
import de.lanritro.x4.auth.keycloak.bean.service.UsersResponseXML;
import de.lanritro.x4.core.api.JaxrsPlugin;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

@Path("keycloak")
@Tag(name = "Keycloak Management", description = "Manage Users, Groups and Roles in Keycloak.")
@AuthenticationRequired
@AuthorizationRequired(oneOfPrivileges = {"x4_dev_access", "x4_admin_access"})
@SecurityScheme(name = "basicAuth", type = SecuritySchemeType.HTTP, scheme = "bearer", bearerFormat = "JWT")
@SecurityRequirement(name = "basicAuth")
@JaxrsPlugin
public class KeycloakService {

	// Path segments shared by the collection endpoints. Only the bare collection paths use these
	// constants; literal paths such as users/{id} or groups/{id} spell the segment out again, so
	// renaming a segment means changing both the constant and every literal that repeats it.
	private static final String USERS = "users";
	private static final String GROUPS = "groups";
	private static final String ROLES = "roles";
	// Name of the query parameter and of the filter key handed to the controllers. The same string
	// is used for both, so a value read from the request goes into the filter under an unchanged
	// key.
	private static final String BRIEF_REPRESENTATION = "briefRepresentation";

	// Filled in by the JAX-RS runtime with the servlet request of the call being served.
	@Context
	private HttpServletRequest request;

	// Handles the JSON variants, built with a JsonMapper and typed on the JSON representation
	// classes. The JSON list endpoints cast its list results to the *ResponseJSON types, so this
	// controller has to return those types. It also serves all body-less operations (activation,
	// deletion, membership), whatever media type the client asked for.
	private KeycloakController<KeycloakUserRepresentationJSON, KeycloakGroupRepresentationJSON, KeycloakRoleRepresentationJSON> jsonController = new KeycloakController<>(new JsonMapper());
	// Handles the XML variants, built with an XmlMapper and typed on the XML representation
	// classes. The XML list endpoints cast its list results to the *ResponseXML types, so a
	// different result type from this controller would fail with a ClassCastException at the cast.
	private KeycloakController<KeycloakUserRepresentationXML, KeycloakGroupRepresentationXML, KeycloakRoleRepresentationXML> xmlController = new KeycloakController<>(new XmlMapper());

	// Creates a user from an XML body. Only requests with Content-Type application/xml reach this
	// method; JSON bodies on the same POST path go to createUserJSON. The Response, status
	// included, comes unchanged from xmlController.createUser; the documented codes are 201, 400,
	// 409 and 500.
	@POST
	@Path(USERS)
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Create new Keycloakuser",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createUserXML(@RequestBody(
			description = "UserRepresentation",
			required = true,
			content = @Content(
					mediaType = MediaType.APPLICATION_XML,
					schema = @Schema(
							implementation = KeycloakUserRepresentationXML.class
					)
			)
	) KeycloakUserRepresentationXML newUser) {
		return xmlController.createUser(newUser);
	}

	// JSON counterpart of createUserXML on the same POST users path, selected when the request
	// body is application/json. The status and body come from jsonController.createUser as they
	// are.
	@POST
	@Path(USERS)
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Create new Keycloakuser",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createUserJSON(@RequestBody(
			description = "UserRepresentation",
			required = true,
			content = @Content(
					mediaType = MediaType.APPLICATION_JSON,
					schema = @Schema(
							implementation = KeycloakUserRepresentationJSON.class
					)
			)
	) KeycloakUserRepresentationJSON newUser) {
		return jsonController.createUser(newUser);
	}

	@GET
	@Path(USERS)
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a list of all users or every user compliant to the filter query.",
			responses = @ApiResponse(
					description = "The Users",
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = de.lanritro.x4.auth.keycloak.bean.service.UsersResponseXML.class
							)
					)
			)
	)
	public UsersResponseXML getUsersXML(
			@QueryParam(BRIEF_REPRESENTATION) String brief,
			@QueryParam("email") String email,
			@QueryParam("firstName") String firstName,
			@QueryParam("lastName") String lastName,
			@QueryParam("username") String username) {

		// A fresh mutable map per call; it is passed straight to the controller, so nothing is
		// shared between requests.
		Map<String, String> filter = new HashMap<>();

		// StringUtils.isEmpty is true for both null (parameter absent) and "" (parameter given
		// without a value), so either case falls back to the default below. A value of only spaces
		// is not empty and is passed on as it is.
		if (!StringUtils.isEmpty(brief)) {
			filter.put(BRIEF_REPRESENTATION, brief);
		} else {
			// Unlike the group and role listings, the user listing always sends
			// briefRepresentation, defaulting to the string "true" when the caller gave none.
			filter.put(BRIEF_REPRESENTATION, "true");
		}

		// Optional filters: each is added only when non-empty, so an absent parameter leaves its
		// key out of the map instead of mapping it to null or "".
		if (!StringUtils.isEmpty(email)) {
			filter.put("email", email);
		}

		if (!StringUtils.isEmpty(firstName)) {
			filter.put("firstName", firstName);
		}

		if (!StringUtils.isEmpty(lastName)) {
			filter.put("lastName", lastName);
		}

		if (!StringUtils.isEmpty(username)) {
			filter.put("username", username);
		}

		// The controller's getUsers result is cast to the XML list type; this relies on
		// xmlController, built with an XmlMapper, returning a UsersResponseXML.
		return (UsersResponseXML) xmlController.getUsers(filter);
	}

	// JSON counterpart of getUsersXML, chosen when the client accepts application/json. It builds
	// the filter by the same rules, briefRepresentation defaulting to "true" and the other
	// parameters added only when non-empty, and hands it to jsonController.
	@GET
	@Path(USERS)
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a list of all users or every user compliant to the filter query.",
			responses = @ApiResponse(
					description = "The Users",
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = de.lanritro.x4.auth.keycloak.bean.service.UsersResponseJSON.class
							)
					)
			)
	)

	public UsersResponseJSON getUsersJSON(
			@QueryParam(BRIEF_REPRESENTATION) String brief,
			@QueryParam("email") String email,
			@QueryParam("firstName") String firstName,
			@QueryParam("lastName") String lastName,
			@QueryParam("username") String username) {

		// Same filter rules as the XML variant; a change to one method's filter handling has to be
		// made in the other too, or the two media types will filter differently.
		Map<String, String> filter = new HashMap<>();

		if (!StringUtils.isEmpty(brief)) {
			filter.put(BRIEF_REPRESENTATION, brief);
		} else {
			filter.put(BRIEF_REPRESENTATION, "true");
		}

		if (!StringUtils.isEmpty(email)) {
			filter.put("email", email);
		}

		if (!StringUtils.isEmpty(firstName)) {
			filter.put("firstName", firstName);
		}

		if (!StringUtils.isEmpty(lastName)) {
			filter.put("lastName", lastName);
		}

		if (!StringUtils.isEmpty(username)) {
			filter.put("username", username);
		}

		// Cast relies on jsonController returning a UsersResponseJSON from getUsers.
		return (UsersResponseJSON) jsonController.getUsers(filter);
	}

	// Looks up one user by the id path segment and returns it as XML. The Response, including a
	// 404 when the user is not found, comes unchanged from xmlController.getUserById.
	@GET
	@Path("users/{id}")
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a User for the given id.",
			responses = {
					@ApiResponse(
							description = "the User",
							content = @Content(
									mediaType = MediaType.APPLICATION_XML,
									schema = @Schema(
											implementation = KeycloakUserRepresentationXML.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)

			}
	)
	public Response getUserByIdXML(@Parameter(description = "id of the wanted User") @PathParam("id") String id) {
		return xmlController.getUserById(id);
	}

	// JSON variant of the user lookup by id; the Response comes from jsonController.getUserById as
	// it is.
	@GET
	@Path("users/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a User for the given id.",
			responses = {
					@ApiResponse(
							description = "the User",
							content = @Content(
									mediaType = MediaType.APPLICATION_JSON,
									schema = @Schema(
											implementation = KeycloakUserRepresentationJSON.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)

			}
	)
	public Response getUserByIdJSON(@Parameter(description = "id of the wanted User") @PathParam("id") String id) {
		return jsonController.getUserById(id);
	}

	// Replaces the user with the given id using an XML body. The id comes from the path, not from
	// the body, and the controller receives the body first and the id second.
	@PUT
	@Path("users/{id}")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Update existing KeycloakUser",
			responses = {
					@ApiResponse(
							description = "updated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Specified User couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response updateUserXML(
			@Parameter(description = "id of the wanted User") @PathParam("id") String id,
			@RequestBody(
					description = "UserRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = KeycloakUserRepresentationXML.class
							)
					)
			) KeycloakUserRepresentationXML user) {

		// Argument order is (representation, id); swapping them would still compile since the id
		// is a String but the body is not.
		return xmlController.updateUser(user, id);
	}

	// JSON variant of the user update; same path and argument order as updateUserXML, chosen by a
	// Content-Type of application/json.
	@PUT
	@Path("users/{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Update existing KeycloakUser",
			responses = {
					@ApiResponse(
							description = "updated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Specified User couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response updateUserJSON(
			@Parameter(description = "id of the wanted User") @PathParam("id") String id,
			@RequestBody(
					description = "UserRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = KeycloakUserRepresentationJSON.class
							)
					)
			) KeycloakUserRepresentationJSON user) {

		return jsonController.updateUser(user, id);
	}

	// Enables the user with the given id. No body is read and no @Consumes is set, so a request of
	// any content type reaches this method. It shares the controller call with deactivateUser and
	// differs only in the flag.
	@PUT
	@Path("users/{id}/activate")
	@Operation(
			summary = "Activate KeycloakUser",
			responses = {
					@ApiResponse(
							description = "activated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Specified User couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response activateUser(@Parameter(description = "id of the wanted User") @PathParam("id") String id) {

		// jsonController serves this call regardless of media type because nothing is mapped; true
		// is the activation flag.
		return jsonController.activateUser(id, true);
	}

	// Disables the user with the given id through the same controller call as activateUser,
	// passing false as the flag.
	@PUT
	@Path("users/{id}/deactivate")
	@Operation(
			summary = "Deactivate KeycloakUser",
			responses = {
					@ApiResponse(
							description = "activated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Specified User couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response deactivateUser(@Parameter(description = "id of the wanted User") @PathParam("id") String id) {

		// false here is the only difference from activateUser; the Response comes unchanged from
		// the controller.
		return jsonController.activateUser(id, false);
	}

	// Deletes the user with the given id. The controller returns a bare status code rather than a
	// Response, and this method turns it into a Response with no body.
	@DELETE
	@Path("users/{id}")
	@Operation(summary = "Deletes a User for the given id.",
			responses = {
					@ApiResponse(
							description = "User has successfully been deleted.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "User not Found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response deleteUser(
			@Parameter(description = "id of the wanted User") @PathParam("id") String id) {

		// The status comes from the controller; jsonController serves the call because no body is
		// involved.
		int statusCode = jsonController.deleteUser(id);
		// A 204 becomes 200 so that clients see the documented success code; any other code, for
		// example 404 for an unknown id, is passed on unchanged.
		if (statusCode == 204) return Response.ok().build();
		else return Response.status(statusCode).build();
	}

	// Creates a top-level group from an XML body; the Response comes unchanged from
	// xmlController.createGroup. Child groups use the create-child-of path instead.
	@POST
	@Path(GROUPS)
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Create new Group",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "Already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createGroupXML(@RequestBody(
			description = "GroupRepresentation",
			required = true,
			content = @Content(
					mediaType = MediaType.APPLICATION_XML,
					schema = @Schema(
							implementation = KeycloakGroupRepresentationXML.class
					)
			)
	) KeycloakGroupRepresentationXML newGroup) {
		return xmlController.createGroup(newGroup);
	}

	// JSON variant of group creation on the same POST groups path, chosen when the body is
	// application/json.
	@POST
	@Path(GROUPS)
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Create new Group",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "Already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createGroupJSON(@RequestBody(
			description = "GroupRepresentation",
			required = true,
			content = @Content(
					mediaType = MediaType.APPLICATION_JSON,
					schema = @Schema(
							implementation = KeycloakGroupRepresentationJSON.class
					)
			)
	) KeycloakGroupRepresentationJSON newGroup) {
		return jsonController.createGroup(newGroup);
	}

	// Creates a group as a child of the group whose id is in the path, from an XML body. The
	// literal segment create-child-of keeps this POST apart from the plain groups POST.
	@POST
	@Path("groups/create-child-of/{id}")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Create new Child Group",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "Already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createChildXML(
			@RequestBody(
					description = "GroupRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = KeycloakGroupRepresentationXML.class
							)
					)
			) KeycloakGroupRepresentationXML newChild,
			@Parameter(description = "id of targetGroup") @PathParam("id") String parentId) {
		// The controller takes the new group first and the parent id second.
		return xmlController.createChild(newChild, parentId);
	}

	// JSON variant of child-group creation; the same argument order applies, new group first, then
	// parent id.
	@POST
	@Path("groups/create-child-of/{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Create new Child Group",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "Already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createChildJSON(
			@RequestBody(
					description = "GroupRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = KeycloakGroupRepresentationJSON.class
							)
					)
			) KeycloakGroupRepresentationJSON newChild,
			@Parameter(description = "id of targetGroup") @PathParam("id") String parentId) {

		return jsonController.createChild(newChild, parentId);
	}

	// Lists groups as XML. Unlike the user listing, briefRepresentation gets no default here; a
	// parameter is sent only if the caller supplied it. Example: ?search=dev gives {search=dev},
	// and no parameters give an empty map.
	@GET
	@Path(GROUPS)
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a list of all Groups or every Group compliant to the filter query.",
			responses = @ApiResponse(
					description = "The Groups",
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = GroupsResponseXML.class
							)
					)
			)
	)
	public GroupsResponseXML getGroupsXML(@QueryParam(BRIEF_REPRESENTATION) String brief, @QueryParam("search") String search) {

		// Collects the optional filters; it may be swapped for an immutable empty map below.
		Map<String, String> filter = new HashMap<>();

		// Absent or empty briefRepresentation leaves the key out, so whatever the controller does
		// without it applies.
		if (!StringUtils.isEmpty(brief)) {
			filter.put(BRIEF_REPRESENTATION, brief);
		}
		if (!StringUtils.isEmpty(search)) {
			filter.put("search", search);
		}
		// When no filter was given, the mutable map is replaced by Collections.emptyMap(), which
		// is immutable: the controller must not add entries to it, or it will throw
		// UnsupportedOperationException.
		if (filter.isEmpty()) {
			filter = Collections.emptyMap();
		}

		// Cast relies on xmlController returning a GroupsResponseXML from getGroups.
		return (GroupsResponseXML) xmlController.getGroups(filter);
	}

	// JSON variant of the group listing, with the same filter rules: no default for
	// briefRepresentation and an immutable empty map when no parameter was given.
	@GET
	@Path(GROUPS)
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a list of all Groups or every Group compliant to the filter query.",
			responses = @ApiResponse(
					description = "The Groups",
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = GroupsResponseJSON.class
							)
					)
			)
	)
	public GroupsResponseJSON getGroupsJSON(@QueryParam(BRIEF_REPRESENTATION) String brief, @QueryParam("search") String search) {

		Map<String, String> filter = new HashMap<>();

		if (!StringUtils.isEmpty(brief)) {
			filter.put(BRIEF_REPRESENTATION, brief);
		}
		if (!StringUtils.isEmpty(search)) {
			filter.put("search", search);
		}
		// Same empty-map substitution as the XML variant; the JSON controller gets the same
		// immutability precondition.
		if (filter.isEmpty()) {
			filter = Collections.emptyMap();
		}

		return (GroupsResponseJSON) jsonController.getGroups(filter);
	}

	// Looks up one group by id as XML; the Response, including a 404 for an unknown id, comes from
	// xmlController.getGroupById unchanged.
	@GET
	@Path("groups/{id}")
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a Group for the given id.",
			responses = {
					@ApiResponse(
							description = "the Group",
							content = @Content(
									mediaType = MediaType.APPLICATION_XML,
									schema = @Schema(
											implementation = KeycloakGroupRepresentationXML.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)

			}
	)
	public Response getGroupByIdXML(@Parameter(description = "id of the wanted Group") @PathParam("id") String id) {
		return xmlController.getGroupById(id);
	}

	// JSON variant of the group lookup by id, answered by jsonController.getGroupById.
	@GET
	@Path("groups/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a Group for the given id.",
			responses = {
					@ApiResponse(
							description = "the Group",
							content = @Content(
									mediaType = MediaType.APPLICATION_JSON,
									schema = @Schema(
											implementation = KeycloakGroupRepresentationJSON.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)

			}
	)
	public Response getGroupByIdJSON(@Parameter(description = "id of the wanted Group") @PathParam("id") String id) {
		return jsonController.getGroupById(id);
	}

	// Replaces the group with the given id from an XML body; as with users, the body goes to the
	// controller first and the path id second.
	@PUT
	@Path("groups/{id}")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Update existing KeycloakGroup",
			responses = {
					@ApiResponse(
							description = "updated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Group couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response updateGroupXML(
			@Parameter(description = "id of the wanted Group") @PathParam("id") String id,
			@RequestBody(
					description = "GroupRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = KeycloakGroupRepresentationXML.class
							)
					)
			) KeycloakGroupRepresentationXML group) {

		return xmlController.updateGroup(group, id);
	}

	// JSON variant of the group update. It shares the Java name updateGroupXML with the XML method
	// and is an overload told apart by its parameter type; the runtime still routes by the
	// application/json Consumes value, and the call goes to jsonController.
	@PUT
	@Path("groups/{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Update existing KeycloakGroup",
			responses = {
					@ApiResponse(
							description = "updated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Group couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response updateGroupXML(
			@Parameter(description = "id of the wanted Group") @PathParam("id") String id,
			@RequestBody(
					description = "GroupRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = KeycloakGroupRepresentationJSON.class
							)
					)
			) KeycloakGroupRepresentationJSON group) {

		return jsonController.updateGroup(group, id);
	}

	// Deletes the group with the given id using the same status translation as deleteUser.
	@DELETE
	@Path("groups/{id}")
	@Operation(summary = "Deletes a Group for the given id.",
			responses = {
					@ApiResponse(
							description = "Group has successfully been deleted.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Group not Found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response deleteGroup(@Parameter(description = "id of the wanted Group") @PathParam("id") String id) {

		// Bare status from the controller; jsonController is used because there is no body to map.
		int statusCode = jsonController.deleteGroup(id);
		// 204 becomes 200, and any other code passes through unchanged.
		if (statusCode == 204) return Response.ok().build();
		else return Response.status(statusCode).build();
	}

	// Adds the user to the group, both named by path ids, with no body. The documented 200 also
	// covers a user who was already a member.
	@PUT
	@Path("users/{userId}/groups/{groupId}")
	@Operation(summary = "Adds a specified User to a specified Group",
			responses = {
					@ApiResponse(
							description = "added User to Group or was already added",
							responseCode = "200"
					),
					@ApiResponse(
							description = "User or Group specified couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response addMemberToGroup(
			@Parameter(description = "id of the specified User") @PathParam("userId") String userId,
			@Parameter(description = "id of specified Group") @PathParam("groupId") String groupId) {

		// Unlike the delete endpoints, the controller's status code is used as it is with no
		// 204-to-200 translation, so whatever code the controller returns is what the client
		// receives.
		return Response.status(jsonController.addMemberToGroup(userId, groupId)).build();
	}

	// Lists the members of the group with the given id as an XML user list, the same response type
	// as the user listing.
	@GET
	@Path("groups/{id}/members")
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a list of all members in the specified Group",
			responses = @ApiResponse(
					description = "The groups",
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = UsersResponseXML.class
							)
					)
			)
	)
	public UsersResponseXML getGroupMembersXML(@Parameter(description = "Id of wanted Group") @PathParam("id") String groupId) {
		// Cast relies on xmlController returning a UsersResponseXML for group members.
		return (UsersResponseXML) xmlController.getGroupMembers(groupId);
	}

	// JSON variant of the member listing, answered by jsonController.getGroupMembers.
	@GET
	@Path("groups/{id}/members")
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a list of all members in the specified Group",
			responses = @ApiResponse(
					description = "The Groups",
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = UsersResponseJSON.class
							)
					)
			)
	)
	public UsersResponseJSON getGroupMembersJSON(@Parameter(description = "Id of wanted Group") @PathParam("id") String groupId) {
		// Cast relies on jsonController returning a UsersResponseJSON.
		return (UsersResponseJSON) jsonController.getGroupMembers(groupId);
	}

	// Removes the user from the group, both named by path ids. This shares its path with
	// addMemberToGroup; the HTTP verb, DELETE rather than PUT, decides which method runs.
	@DELETE
	@Path("users/{userId}/groups/{groupId}")
	@Operation(summary = "Deletes a specified Member from a specified Group.",
			responses = {
					@ApiResponse(
							description = "Member has successfully been removed or was already removed.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response removeMemberFromGroup(
			@Parameter(description = "id of the specified User") @PathParam("userId") String userId,
			@Parameter(description = "id of specified Group") @PathParam("groupId") String groupId) {

		// The controller's method is named removeUserFromGroup and returns a bare status code.
		int statusCode = jsonController.removeUserFromGroup(userId, groupId);
		// Same translation as the delete endpoints: 204 becomes 200 and any other code passes
		// through.
		if (statusCode == 204) return Response.ok().build();
		else return Response.status(statusCode).build();
	}

	// Creates a role from an XML body; the Response comes unchanged from xmlController.createRole.
	@POST
	@Path(ROLES)
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Create new Role",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createRoleXML(@RequestBody(
			description = "RoleRepresentation",
			required = true,
			content = @Content(
					mediaType = MediaType.APPLICATION_XML,
					schema = @Schema(
							implementation = KeycloakRoleRepresentationXML.class
					)
			)
	) KeycloakRoleRepresentationXML newRole) {

		return xmlController.createRole(newRole);
	}

	// JSON variant of role creation on the same POST roles path.
	@POST
	@Path(ROLES)
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Create new Role",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "malformed Body",
							responseCode = "400"
					),
					@ApiResponse(
							description = "already Exists",
							responseCode = "409"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response createRoleJSON(@RequestBody(
			description = "RoleRepresentation",
			required = true,
			content = @Content(
					mediaType = MediaType.APPLICATION_JSON,
					schema = @Schema(
							implementation = KeycloakRoleRepresentationJSON.class
					)
			)
	) KeycloakRoleRepresentationJSON newRole) {

		return jsonController.createRole(newRole);
	}

	// Lists all roles as XML. The only supported filter is briefRepresentation, which gets no
	// default; with it absent or empty the controller receives an immutable empty map.
	@GET
	@Path(ROLES)
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a list of all Roles",
			responses = @ApiResponse(
					description = "The Roles",
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = RolesResponseXML.class
							)
					)
			)
	)
	public RolesResponseXML getRolesXML(@QueryParam(BRIEF_REPRESENTATION) String brief) {
		// Built mutable so one entry can be added; the else branch drops it in favour of
		// Collections.emptyMap(). Example: ?briefRepresentation=false gives
		// {briefRepresentation=false}, and no parameter gives an empty immutable map.
		Map<String, String> filter = new HashMap<>();
		if (!StringUtils.isEmpty(brief)) {
			filter.put(BRIEF_REPRESENTATION, brief);
		} else filter = Collections.emptyMap();

		// Cast relies on xmlController returning a RolesResponseXML.
		return (RolesResponseXML) xmlController.getRoles(filter);
	}

	// JSON variant of the role listing, with the same single optional filter and the same
	// empty-map fallback.
	@GET
	@Path(ROLES)
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a list of all Roles",
			responses = @ApiResponse(
					description = "The Roles",
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = RolesResponseJSON.class
							)
					)
			)
	)
	public RolesResponseJSON getRolesJSON(@QueryParam(BRIEF_REPRESENTATION) String brief) {
		Map<String, String> filter = new HashMap<>();
		if (!StringUtils.isEmpty(brief)) {
			filter.put(BRIEF_REPRESENTATION, brief);
		} else filter = Collections.emptyMap();

		// Cast relies on jsonController returning a RolesResponseJSON.
		return (RolesResponseJSON) jsonController.getRoles(filter);
	}

	// Looks up one role by id as XML. Other role endpoints identify the role differently: by-name
	// takes a name, and the users listing takes a role name in the path.
	@GET
	@Path("roles/{id}")
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a Role for the given id.",
			responses = {
					@ApiResponse(
							description = "the Role",
							content = @Content(
									mediaType = MediaType.APPLICATION_XML,
									schema = @Schema(
											implementation = KeycloakRoleRepresentationXML.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)

			}
	)
	public Response getRoleByIdXML(@Parameter(description = "id of the wanted Role") @PathParam("id") String id) {
		return xmlController.getRoleById(id);
	}

	// JSON variant of the role lookup by id.
	@GET
	@Path("roles/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a Role for the given id.",
			responses = {
					@ApiResponse(
							description = "the Role",
							content = @Content(
									mediaType = MediaType.APPLICATION_JSON,
									schema = @Schema(
											implementation = KeycloakRoleRepresentationJSON.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)
			}
	)
	public Response getRoleByIdJSON(@Parameter(description = "id of the wanted Role") @PathParam("id") String id) {
		return jsonController.getRoleById(id);
	}

	// Looks up a role by name as XML. A role named users gives roles/by-name/users, which also
	// fits roles/{role-name}/users; JAX-RS ranks templates by their literal characters first, and
	// roles/by-name/ has 14 against 12 for roles/ plus /users, so this method wins.
	@GET
	@Path("roles/by-name/{name}")
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a Role for the given name.",
			responses = {
					@ApiResponse(
							description = "the Role",
							content = @Content(
									mediaType = MediaType.APPLICATION_XML,
									schema = @Schema(
											implementation = KeycloakRoleRepresentationXML.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)
			}
	)
	public Response getRoleByNameXML(@Parameter(description = "name of the wanted Role") @PathParam("name") String name) {
		return xmlController.getRoleByName(name);
	}

	// JSON variant of the role lookup by name, answered by jsonController.getRoleByName.
	@GET
	@Path("roles/by-name/{name}")
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a Role for the given name.",
			responses = {
					@ApiResponse(
							description = "the Role",
							content = @Content(
									mediaType = MediaType.APPLICATION_JSON,
									schema = @Schema(
											implementation = KeycloakRoleRepresentationJSON.class
									)
							)
					),
					@ApiResponse(
							description = "Not found",
							responseCode = "404"
					)

			}
	)
	public Response getRoleByNameJSON(@Parameter(description = "name of the wanted Role") @PathParam("name") String name) {
		return jsonController.getRoleByName(name);
	}

	// Replaces the role with the given id from an XML body; body first, path id second in the
	// controller call.
	@PUT
	@Path("roles/{id}")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Update existing Role",
			responses = {
					@ApiResponse(
							description = "updated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Specified Role couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response updateRoleXML(
			@Parameter(description = "id of the wanted Role")
			@PathParam("id") String id,
			@RequestBody(
					description = "RoleRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = KeycloakRoleRepresentationXML.class
							)
					)
			) KeycloakRoleRepresentationXML role) {

		return xmlController.updateRole(role, id);
	}

	// JSON variant of the role update, with the same argument order.
	@PUT
	@Path("roles/{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Update existing Role",
			responses = {
					@ApiResponse(
							description = "updated",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Specified Role couldn't be found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response updateRoleJSON(
			@Parameter(description = "id of the wanted Role")
			@PathParam("id") String id,
			@RequestBody(
					description = "RoleRepresentation",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = KeycloakRoleRepresentationJSON.class
							)
					)
			) KeycloakRoleRepresentationJSON role) {

		return jsonController.updateRole(role, id);
	}

	// Deletes the role with the given id using the same status translation as the user and group
	// deletes.
	@DELETE
	@Path("roles/{id}")
	@Operation(summary = "Deletes a role for the given id.",
			responses = {
					@ApiResponse(
							description = "Role has successfully been deleted.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Role not Found",
							responseCode = "404"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response deleteRole(@Parameter(description = "id of the wanted Role") @PathParam("id") String id) {

		// Bare status code from jsonController.
		int statusCode = jsonController.deleteRole(id);
		// 204 becomes 200, and any other code passes through.
		if (statusCode == 204) return Response.ok().build();
		else return Response.status(statusCode).build();
	}

	// Adds the roles listed in the XML body as composites of the role whose id is in the path. The
	// body is read as a list of role representations, and the Response comes unchanged from the
	// controller.
	@POST
	@Path("roles/{id}/composite")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Adds Roles as Composite to the specified Role",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response addCompositeToRoleXML(
			@RequestBody(
					description = "RoleRepresentations",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = RolesResponseXML.class
							)
					)
			) List<KeycloakRoleRepresentationXML> composites,
			@Parameter(description = "id of target Role") @PathParam("id") String parentId) {

		// The controller receives the list first and the parent role id second.
		return xmlController.addCompositeToRole(composites, parentId);
	}

	// JSON variant of adding composites; the body is a list of JSON role representations and goes
	// to jsonController.
	@POST
	@Path("roles/{id}/composite")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Adds Roles as Composite to the specified Role",
			responses = {
					@ApiResponse(
							description = "Created",
							responseCode = "201"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response addCompositeToRoleJSON(
			@RequestBody(
					description = "RoleRepresentations",
					required = true,
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = RolesResponseJSON.class
							)
					)
			) List<KeycloakRoleRepresentationJSON> composites,
			@Parameter(description = "id of target Role") @PathParam("id") String parentId) {

		return jsonController.addCompositeToRole(composites, parentId);
	}

	// Lists the roles that make up the composite role with the given id, as XML. The GET is told
	// apart from the composite POST on the same path by its verb.
	@GET
	@Path("roles/{id}/composite")
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a list of all roles in Composite",
			responses = @ApiResponse(
					description = "The Roles",
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = RolesResponseXML.class
							)
					)
			)
	)
	public RolesResponseXML getCompositeRolesXML(@Parameter(description = "id of target Role") @PathParam("id") String parentId) {

		// Cast relies on xmlController returning a RolesResponseXML.
		return (RolesResponseXML) xmlController.getCompositeRoles(parentId);
	}

	// JSON variant of the composite listing.
	@GET
	@Path("roles/{id}/composite")
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a list of all roles in Composite",
			responses = @ApiResponse(
					description = "The Roles",
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = RolesResponseJSON.class
							)
					)
			)
	)
	public RolesResponseJSON getCompositeRolesJSON(@Parameter(description = "id of target Role") @PathParam("id") String parentId) {

		return (RolesResponseJSON) jsonController.getCompositeRoles(parentId);
	}

	// Assigns the roles listed in the XML body to the user whose id is in the user-id path
	// segment. The Response comes unchanged from xmlController.addRolesToUser, with roles first
	// and user id second.
	@POST
	@Path("users/{user-id}/addRoles")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Adds a List of Roles to a specified User",
			responses = {
					@ApiResponse(
							description = "add Roles to User",
							responseCode = "201"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response addRolesToUserXML(@Parameter(description = "id of target User") @PathParam("user-id") String userId,
	                                  @RequestBody(
			                                  description = "RoleRepresentations",
			                                  required = true,
			                                  content = @Content(
					                                  mediaType = MediaType.APPLICATION_XML,
					                                  schema = @Schema(
							                                  implementation = RolesResponseXML.class
					                                  )
			                                  )
	                                  ) List<KeycloakRoleRepresentationXML> roles) {

		return xmlController.addRolesToUser(roles, userId);
	}

	// JSON variant of assigning roles to a user, answered by jsonController.
	@POST
	@Path("users/{user-id}/addRoles")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Adds a List of Roles to a specified User",
			responses = {
					@ApiResponse(
							description = "add Roles to User",
							responseCode = "201"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response addRolesToUserJSON(@Parameter(description = "id of target User") @PathParam("user-id") String userId,
	                                   @RequestBody(
			                                   description = "RoleRepresentations",
			                                   required = true,
			                                   content = @Content(
					                                   mediaType = MediaType.APPLICATION_JSON,
					                                   schema = @Schema(
							                                   implementation = RolesResponseJSON.class
					                                   )
			                                   )
	                                   ) List<KeycloakRoleRepresentationJSON> roles) {

		return jsonController.addRolesToUser(roles, userId);
	}

	// Lists the users holding a role, as XML. The path segment is the role's name, not its id, and
	// is passed as it is to the controller.
	@GET
	@Path("roles/{role-name}/users")
	@Produces(MediaType.APPLICATION_XML)
	@Operation(summary = "Returns a list of all Users with this Role",
			responses = @ApiResponse(
					description = "The roles",
					content = @Content(
							mediaType = MediaType.APPLICATION_XML,
							schema = @Schema(
									implementation = UsersResponseXML.class
							)
					)
			)
	)
	public UsersResponseXML getUserWithRoleXML(@Parameter(description = "name of target Role") @PathParam("role-name") String roleName) {

		// Cast relies on xmlController returning a UsersResponseXML.
		return (UsersResponseXML) xmlController.getUsersWithRole(roleName);
	}

	// JSON variant of the users-with-role listing.
	@GET
	@Path("roles/{role-name}/users")
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(summary = "Returns a list of all Users with this Role",
			responses = @ApiResponse(
					description = "The users",
					content = @Content(
							mediaType = MediaType.APPLICATION_JSON,
							schema = @Schema(
									implementation = UsersResponseJSON.class
							)
					)
			)
	)

	public UsersResponseJSON getUserWithRoleJSON(@Parameter(description = "name of target Role") @PathParam("role-name") String roleName) {

		return (UsersResponseJSON) jsonController.getUsersWithRole(roleName);
	}

	// Removes the roles listed in the XML body from the user in the path. It uses POST with a
	// remove-roles segment rather than DELETE, and the body carries the roles to remove; the
	// controller's Response is returned as it is.
	@POST
	@Path("users/{user-id}/remove-roles")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(summary = "Removes Roles from a specified User",
			responses = {
					@ApiResponse(
							description = "Roles have successfully been removed or were already removed.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			})
	public Response removeRolesFromUserXML(@Parameter(description = "id of target User") @PathParam("user-id") String userId,
	                                       @RequestBody(
			                                       description = "RoleRepresentations",
			                                       required = true,
			                                       content = @Content(
					                                       mediaType = MediaType.APPLICATION_XML,
					                                       schema = @Schema(
							                                       implementation = RolesResponseXML.class
					                                       )
			                                       )
	                                       )
	                                       List<KeycloakRoleRepresentationXML> roles) {

		return xmlController.removeRolesFromUser(roles, userId);
	}

	// JSON variant of removing roles from a user.
	@POST
	@Path("users/{user-id}/remove-roles")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(summary = "Removes Roles from a specified User",
			responses = {
					@ApiResponse(
							description = "Roles have successfully been removed or were already removed.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			})
	public Response removeRolesFromUserJSON(@Parameter(description = "id of target User") @PathParam("user-id") String userId,
	                                        @RequestBody(
			                                        description = "RoleRepresentations",
			                                        required = true,
			                                        content = @Content(
					                                        mediaType = MediaType.APPLICATION_JSON,
					                                        schema = @Schema(
							                                        implementation = RolesResponseJSON.class
					                                        )
			                                        )
	                                        )
	                                        List<KeycloakRoleRepresentationJSON> roles) {

		return jsonController.removeRolesFromUser(roles, userId);
	}

	// Assigns the roles listed in the XML body to the group whose id is in the group-id path
	// segment; roles first, group id second.
	@POST
	@Path("groups/{group-id}/addRoles")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(
			summary = "Adds a List of Roles to a specified Group",
			responses = {
					@ApiResponse(
							description = "added Roles to Group",
							responseCode = "201"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response addRolesToGroupXML(@Parameter(description = "id of target Group") @PathParam("group-id") String groupId,
	                                   @RequestBody(
			                                   description = "RoleRepresentations",
			                                   required = true,
			                                   content = @Content(
					                                   mediaType = MediaType.APPLICATION_XML,
					                                   schema = @Schema(
							                                   implementation = RolesResponseXML.class
					                                   )
			                                   )
	                                   ) List<KeycloakRoleRepresentationXML> roles) {

		return xmlController.addRolesToGroup(roles, groupId);
	}

	// JSON variant of assigning roles to a group.
	@POST
	@Path("groups/{group-id}/addRoles")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Adds a List of Roles to a specified Group",
			responses = {
					@ApiResponse(
							description = "added Roles to Group",
							responseCode = "201"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			}
	)
	public Response addRolesToGroupJSON(@Parameter(description = "id of target Group") @PathParam("group-id") String groupId,
	                                    @RequestBody(
			                                    description = "RoleRepresentations",
			                                    required = true,
			                                    content = @Content(
					                                    mediaType = MediaType.APPLICATION_JSON,
					                                    schema = @Schema(
							                                    implementation = RolesResponseJSON.class
					                                    )
			                                    )
	                                    ) List<KeycloakRoleRepresentationJSON> roles) {

		return jsonController.addRolesToGroup(roles, groupId);
	}

	// Removes the roles listed in the XML body from the group in the path, again as a POST to a
	// remove-roles segment with the Response passed on unchanged.
	@POST
	@Path("groups/{group-id}/remove-roles")
	@Consumes(MediaType.APPLICATION_XML)
	@Operation(summary = "Removes Roles from a specified Group",
			responses = {
					@ApiResponse(
							description = "Roles have successfully been removed or were already removed.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			})
	public Response removeRolesFromGroupXML(@Parameter(description = "id of target Group") @PathParam("group-id") String groupId,
	                                        @RequestBody(
			                                        description = "RoleRepresentations",
			                                        required = true,
			                                        content = @Content(
					                                        mediaType = MediaType.APPLICATION_XML,
					                                        schema = @Schema(
							                                        implementation = RolesResponseXML.class
					                                        )
			                                        )
	                                        )
	                                        List<KeycloakRoleRepresentationXML> roles) {

		return xmlController.removeRolesFromGroup(roles, groupId);
	}

	// JSON variant of removing roles from a group, and the last endpoint of the resource.
	@POST
	@Path("groups/{group-id}/remove-roles")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(summary = "Removes Roles from a specified Group",
			responses = {
					@ApiResponse(
							description = "Roles have successfully been removed or were already removed.",
							responseCode = "200"
					),
					@ApiResponse(
							description = "Error",
							responseCode = "500"
					)
			})
	public Response removeRolesFromGroupJSON(@Parameter(description = "id of target Group") @PathParam("group-id") String groupId,
	                                         @RequestBody(
			                                         description = "RoleRepresentations",
			                                         required = true,
			                                         content = @Content(
					                                         mediaType = MediaType.APPLICATION_JSON,
					                                         schema = @Schema(
							                                         implementation = RolesResponseJSON.class
					                                         )
			                                         )
	                                         )
	                                         List<KeycloakRoleRepresentationJSON> roles) {

		return jsonController.removeRolesFromGroup(roles, groupId);
	}

}
