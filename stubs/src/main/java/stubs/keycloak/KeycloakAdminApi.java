/*
 * Part of the Keycloak stand-in (see KeycloakStandIn): the admin REST API of its one realm, below
 * /auth/admin/realms/REALM, for the calls the server makes: users (list with username, email,
 * firstName and lastName filters, read, create, update, delete, group membership, realm role
 * mappings, password reset, update-password action), groups (list, read, create, sub-groups,
 * update, delete, members, realm role mappings) and realm roles (list, by name, by id, create,
 * update, delete, composites, users with a role). It works on the realm data held in memory; the
 * answers follow Keycloak's: 201 for a create, 204 for other changes, 404 for an unknown id, 409
 * for a name already taken.
 */
package stubs.keycloak;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stubs.keycloak.KeycloakStandIn.Group;
import stubs.keycloak.KeycloakStandIn.Realm;
import stubs.keycloak.KeycloakStandIn.Role;
import stubs.keycloak.KeycloakStandIn.User;

class KeycloakAdminApi {

	private static final Logger LOGGER = LoggerFactory.getLogger(KeycloakAdminApi.class);
	private static final Gson GSON = new Gson();
	private static final String ROLE_MAPPINGS = "role-mappings/realm";

	private final Realm realm;

	/**
	 * Seeded users, roles and groups without an id get a name-based UUID, so the same seed yields
	 * the same ids on every start. Keycloak assigns random ids instead.
	 */
	KeycloakAdminApi(Realm realm) {
		this.realm = realm;
		realm.users.forEach(u -> {
			u.id = u.id == null ? nameId("user:" + u.username) : u.id;
			u.roles.forEach(this::realmRole);
		});
		realm.roles.forEach(r -> r.id = r.id == null ? nameId("role:" + r.name) : r.id);
		placeGroups(realm.groups, "");
	}

	private void placeGroups(List<Group> groups, String parentPath) {
		for (Group group : groups) {
			group.path = parentPath + "/" + group.name;
			group.id = group.id == null ? nameId("group:" + group.path) : group.id;
			group.realmRoles.forEach(this::realmRole);
			placeGroups(group.subGroups, group.path);
		}
	}

	private Role realmRole(String name) {
		return findRole(r -> r.name.equals(name)).orElseGet(() -> {
			Role role = new Role();
			role.name = name;
			role.id = nameId("role:" + name);
			realm.roles.add(role);
			return role;
		});
	}

	/** path: the rest after /admin/realms/REALM, e.g. /users/ID/groups/GROUP-ID */
	void handle(HttpExchange exchange, String path) throws IOException {
		String[] parts = path.substring(1).split("/", 3);
		String method = exchange.getRequestMethod();
		String sub = parts.length > 2 ? parts[2] : "";
		Optional<String> id = parts.length > 1 ? Optional.of(parts[1]) : Optional.empty();
		switch (parts[0]) {
		case "users":
			if (id.isEmpty()) {
				users(exchange, method);
			} else {
				user(exchange, method, findUser(id.get()), sub);
			}
			break;
		case "groups":
			if (id.isEmpty()) {
				createOrList(exchange, method, realm.groups, null);
			} else {
				group(exchange, method, findGroup(realm.groups, id.get()), sub);
			}
			break;
		case "roles":
			if (id.isEmpty()) {
				roles(exchange, method);
			} else {
				role(exchange, method, findRole(r -> r.name.equals(id.get())), sub);
			}
			break;
		case "roles-by-id":
			role(exchange, method, id.flatMap(roleId -> findRole(r -> r.id.equals(roleId))), sub);
			break;
		default:
			notFound(exchange);
		}
	}

	private void users(HttpExchange exchange, String method) throws IOException {
		if (method.equals("GET")) {
			Map<String, String> query = query(exchange);
			// All matching users are returned. Paging and the first, max and search parameters,
			// which Keycloak's user list honours, are ignored here.
			reply(exchange, 200, realm.users.stream().filter(u -> matches(query.get("username"), u.username)
					&& matches(query.get("email"), u.email) && matches(query.get("firstName"), u.firstName)
					&& matches(query.get("lastName"), u.lastName)).map(this::representation));
		} else if (method.equals("POST")) {
			JsonObject body = object(exchange);
			String username = body == null ? null : string(body, "username");
			if (username == null || username.isBlank()) {
				KeycloakStandIn.reply(exchange, 400, Map.of("errorMessage", "User name is missing"));
			} else if (realm.users.stream().anyMatch(u -> u.username.equalsIgnoreCase(username))) {
				KeycloakStandIn.reply(exchange, 409, Map.of("errorMessage", "User exists with same username"));
			} else {
				User user = new User();
				user.id = UUID.randomUUID().toString();
				user.createdTimestamp = System.currentTimeMillis();
				update(user, body);
				realm.users.add(user);
				created(exchange, "users/" + user.id);
			}
		} else {
			notFound(exchange);
		}
	}

	private void user(HttpExchange exchange, String method, Optional<User> found, String sub) throws IOException {
		if (found.isEmpty()) {
			notFound(exchange);
			return;
		}
		User user = found.get();
		String action = method + " " + (sub.startsWith("groups/") ? "groups/" : sub);
		switch (action) {
		case "GET ":
			reply(exchange, 200, representation(user));
			break;
		case "PUT ":
			JsonObject body = object(exchange);
			String username = body == null ? null : string(body, "username");
			if (username != null && realm.users.stream().anyMatch(u -> u != user && u.username.equalsIgnoreCase(username))) {
				KeycloakStandIn.reply(exchange, 409, Map.of("errorMessage", "User exists with same username"));
				return;
			}
			update(user, body);
			noContent(exchange);
			break;
		case "DELETE ":
			realm.users.remove(user);
			noContent(exchange);
			break;
		case "PUT groups/":
		case "DELETE groups/":
			Optional<Group> group = findGroup(realm.groups, sub.substring("groups/".length()));
			if (group.isEmpty()) {
				notFound(exchange);
				return;
			}
			user.groups.remove(group.get().id);
			if (method.equals("PUT")) {
				user.groups.add(group.get().id);
			}
			noContent(exchange);
			break;
		// Only adding and removing realm role mappings is answered. A GET of the mappings falls
		// through to 404 here, though Keycloak lists them.
		case "POST " + ROLE_MAPPINGS:
		case "DELETE " + ROLE_MAPPINGS:
			mapRoles(exchange, method, user.roles);
			break;
		case "PUT reset-password":
			JsonObject credential = object(exchange);
			String value = credential == null ? null : string(credential, "value");
			if (value == null || value.isBlank()) {
				KeycloakStandIn.reply(exchange, 400, KeycloakStandIn.error("invalidPasswordMinLengthMessage", "Invalid password: minimum length 1."));
				return;
			}
			user.password = value;
			noContent(exchange);
			break;
		case "PUT execute-actions-email":
			// This only logs the required actions, whereas Keycloak emails the user a link to
			// carry them out.
			LOGGER.info("Required actions {} set for user {}; an email would go to {}",
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), user.username, user.email);
			noContent(exchange);
			break;
		default:
			notFound(exchange);
		}
	}

	private void group(HttpExchange exchange, String method, Optional<Group> found, String sub) throws IOException {
		if (found.isEmpty()) {
			notFound(exchange);
			return;
		}
		Group group = found.get();
		switch (method + " " + sub) {
		case "GET ":
			reply(exchange, 200, representation(group));
			break;
		case "PUT ":
			JsonObject body = object(exchange);
			if (body != null && string(body, "name") != null) {
				group.name = string(body, "name");
				// Only this group's own path changes. Its sub-groups keep paths with the old name,
				// while Keycloak derives every path from the current names. A sibling with the
				// same name is not refused here, unlike Keycloak's 409.
				group.path = group.path.substring(0, group.path.lastIndexOf('/') + 1) + group.name;
			}
			noContent(exchange);
			break;
		case "DELETE ":
			removeGroup(realm.groups, group);
			// Only memberships of this group are dropped, so users keep the ids of its deleted
			// sub-groups. Keycloak removes those memberships along with the sub-groups.
			realm.users.forEach(u -> u.groups.remove(group.id));
			noContent(exchange);
			break;
		case "POST children":
			createOrList(exchange, method, group.subGroups, group);
			break;
		case "GET members":
			reply(exchange, 200, realm.users.stream().filter(u -> u.groups.contains(group.id)).map(this::representation));
			break;
		case "POST " + ROLE_MAPPINGS:
		case "DELETE " + ROLE_MAPPINGS:
			mapRoles(exchange, method, group.realmRoles);
			break;
		default:
			notFound(exchange);
		}
	}

	/** lists or adds to the top-level groups (parent null) or the sub-groups of parent */
	private void createOrList(HttpExchange exchange, String method, List<Group> groups, Group parent) throws IOException {
		if (method.equals("GET")) {
			reply(exchange, 200, groups.stream().map(this::representation));
			return;
		}
		if (!method.equals("POST")) {
			notFound(exchange);
			return;
		}
		JsonObject body = object(exchange);
		String name = body == null ? null : string(body, "name");
		if (name == null || name.isBlank()) {
			KeycloakStandIn.reply(exchange, 400, Map.of("errorMessage", "Group name is missing"));
		} else if (groups.stream().anyMatch(g -> g.name.equals(name))) {
			KeycloakStandIn.reply(exchange, 409, Map.of("errorMessage", "Top level group named '" + name + "' already exists."));
		} else {
			Group group = new Group();
			group.id = UUID.randomUUID().toString();
			group.name = name;
			group.path = (parent == null ? "" : parent.path) + "/" + name;
			groups.add(group);
			created(exchange, "groups/" + group.id);
		}
	}

	private boolean removeGroup(List<Group> groups, Group group) {
		return groups.remove(group) || groups.stream().anyMatch(g -> removeGroup(g.subGroups, group));
	}

	private void roles(HttpExchange exchange, String method) throws IOException {
		if (method.equals("GET")) {
			reply(exchange, 200, realm.roles.stream().map(this::representation));
			return;
		}
		JsonObject body = method.equals("POST") ? object(exchange) : null;
		String name = body == null ? null : string(body, "name");
		if (name == null || name.isBlank()) {
			KeycloakStandIn.reply(exchange, 400, Map.of("errorMessage", "Role name is missing"));
		} else if (findRole(r -> r.name.equals(name)).isPresent()) {
			KeycloakStandIn.reply(exchange, 409, Map.of("errorMessage", "Role with name " + name + " already exists"));
		} else {
			Role role = new Role();
			role.id = UUID.randomUUID().toString();
			role.name = name;
			role.description = string(body, "description");
			realm.roles.add(role);
			created(exchange, "roles/" + name);
		}
	}

	private void role(HttpExchange exchange, String method, Optional<Role> found, String sub) throws IOException {
		if (found.isEmpty()) {
			notFound(exchange);
			return;
		}
		Role role = found.get();
		switch (method + " " + sub) {
		case "GET ":
			reply(exchange, 200, representation(role));
			break;
		case "PUT ":
			JsonObject body = object(exchange);
			if (body != null) {
				String name = string(body, "name");
				rename(role, name == null ? role.name : name);
				role.description = body.has("description") ? string(body, "description") : role.description;
			}
			noContent(exchange);
			break;
		case "DELETE ":
			realm.roles.remove(role);
			realm.roles.forEach(r -> r.composites.remove(role.id));
			rename(role, null);
			noContent(exchange);
			break;
		case "GET composites":
			reply(exchange, 200, role.composites.stream().map(compositeId -> findRole(r -> r.id.equals(compositeId)))
					.flatMap(Optional::stream).map(this::representation));
			break;
		case "POST composites":
			List<Role> composites = roleList(exchange);
			if (composites == null) {
				notFound(exchange);
				return;
			}
			composites.stream().filter(r -> !role.composites.contains(r.id)).forEach(r -> role.composites.add(r.id));
			noContent(exchange);
			break;
		case "GET users":
			reply(exchange, 200, realm.users.stream().filter(u -> u.roles.contains(role.name)).map(this::representation));
			break;
		default:
			notFound(exchange);
		}
	}

	/** renames the role in every user and group that has it; a null name takes it from them */
	private void rename(Role role, String name) {
		Stream.concat(realm.users.stream().map(u -> u.roles), groups(realm.groups).map(g -> g.realmRoles)).forEach(roles -> {
			if (roles.remove(role.name) && name != null) {
				roles.add(name);
			}
		});
		role.name = name;
	}

	private Stream<Group> groups(List<Group> groups) {
		return groups.stream().flatMap(g -> Stream.concat(Stream.of(g), groups(g.subGroups)));
	}

	/** the realm roles a user has: its own, those of its groups and their parent groups, and the composites of all of these */
	List<String> effectiveRoles(User user) {
		Set<String> roles = new LinkedHashSet<>(user.roles);
		addGroupRoles(realm.groups, List.of(), user, roles);
		Deque<String> unexpanded = new ArrayDeque<>(roles);
		while (!unexpanded.isEmpty()) {
			String name = unexpanded.pop();
			findRole(r -> r.name.equals(name)).ifPresent(role -> role.composites.forEach(id -> findRole(r -> r.id.equals(id))
					.filter(composite -> roles.add(composite.name)).ifPresent(composite -> unexpanded.push(composite.name))));
		}
		return new ArrayList<>(roles);
	}

	private void addGroupRoles(List<Group> groups, List<String> parentRoles, User user, Set<String> roles) {
		for (Group group : groups) {
			List<String> groupRoles = new ArrayList<>(parentRoles);
			groupRoles.addAll(group.realmRoles);
			if (user.groups.contains(group.id)) {
				roles.addAll(groupRoles);
			}
			addGroupRoles(group.subGroups, groupRoles, user, roles);
		}
	}

	/** adds (POST) or removes (DELETE) the realm roles of the body to or from the role names given */
	private void mapRoles(HttpExchange exchange, String method, List<String> roleNames) throws IOException {
		List<Role> roles = roleList(exchange);
		if (roles == null) {
			notFound(exchange);
			return;
		}
		for (Role role : roles) {
			roleNames.remove(role.name);
			if (method.equals("POST")) {
				roleNames.add(role.name);
			}
		}
		noContent(exchange);
	}

	/** the realm roles a JSON array of role representations names, by id or else by name; null when one is unknown */
	private List<Role> roleList(HttpExchange exchange) throws IOException {
		List<Role> roles = new ArrayList<>();
		JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		for (JsonElement element : body.isJsonArray() ? body.getAsJsonArray() : new com.google.gson.JsonArray()) {
			JsonObject wanted = element.getAsJsonObject();
			String id = string(wanted, "id");
			String name = string(wanted, "name");
			Optional<Role> role = findRole(r -> id != null ? r.id.equals(id) : r.name.equals(name));
			if (role.isEmpty()) {
				return null;
			}
			roles.add(role.get());
		}
		return roles;
	}

	private Optional<User> findUser(String id) {
		return realm.users.stream().filter(u -> u.id.equals(id)).findFirst();
	}

	private Optional<Group> findGroup(List<Group> groups, String id) {
		return groups(groups).filter(g -> g.id.equals(id)).findFirst();
	}

	private Optional<Role> findRole(Predicate<Role> wanted) {
		return realm.roles.stream().filter(wanted).findFirst();
	}

	private static void update(User user, JsonObject body) {
		if (body == null) {
			return;
		}
		user.username = string(body, "username") != null ? string(body, "username").toLowerCase() : user.username;
		user.email = body.has("email") ? string(body, "email") : user.email;
		user.firstName = body.has("firstName") ? string(body, "firstName") : user.firstName;
		user.lastName = body.has("lastName") ? string(body, "lastName") : user.lastName;
		// the activation call sends "enabled" as the string "true" or "false"
		user.enabled = body.has("enabled") ? Boolean.valueOf(string(body, "enabled")) : user.enabled;
		// a user made without a password credential has no password and cannot sign in
		if (body.has("credentials") && body.get("credentials").isJsonArray()) {
			for (JsonElement credential : body.getAsJsonArray("credentials")) {
				if (credential.isJsonObject() && "password".equals(string(credential.getAsJsonObject(), "type"))) {
					user.password = string(credential.getAsJsonObject(), "value");
				}
			}
		}
	}

	private Map<String, Object> representation(User user) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", user.id);
		json.put("createdTimestamp", user.createdTimestamp);
		json.put("username", user.username);
		json.put("enabled", !Boolean.FALSE.equals(user.enabled));
		// TOTP, email verification and notBefore are fixed values here, and update ignores
		// emailVerified in a body. Keycloak stores and reports these.
		json.put("totp", false);
		json.put("emailVerified", false);
		json.put("firstName", user.firstName);
		json.put("lastName", user.lastName);
		json.put("email", user.email);
		json.put("notBefore", 0);
		return json;
	}

	private Map<String, Object> representation(Group group) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", group.id);
		json.put("name", group.name);
		json.put("path", group.path);
		json.put("realmRoles", group.realmRoles);
		json.put("subGroups", group.subGroups.stream().map(this::representation).collect(Collectors.toList()));
		return json;
	}

	private Map<String, Object> representation(Role role) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", role.id);
		json.put("name", role.name);
		json.put("description", role.description);
		json.put("composite", !role.composites.isEmpty());
		json.put("clientRole", false);
		json.put("containerId", realm.realm);
		return json;
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || value != null && value.toLowerCase().contains(wanted.toLowerCase());
	}

	private static String string(JsonObject object, String member) {
		JsonElement element = object.get(member);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static JsonObject object(HttpExchange exchange) throws IOException {
		JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		return body.isJsonObject() ? body.getAsJsonObject() : null;
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		return KeycloakStandIn.form(new ByteArrayInputStream(String.valueOf(query == null ? "" : query).getBytes(StandardCharsets.UTF_8)));
	}

	private static String nameId(String name) {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static void reply(HttpExchange exchange, int status, Object json) throws IOException {
		KeycloakStandIn.reply(exchange, status, json instanceof Stream ? ((Stream<?>) json).collect(Collectors.toList()) : json);
	}

	private static void created(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		exchange.sendResponseHeaders(201, -1);
	}

	private static void noContent(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(204, -1);
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		KeycloakStandIn.reply(exchange, 404, KeycloakStandIn.error("not_found", "Not found"));
	}
}
