/*
 * Stand-in for the Keycloak sign-in server, for machines without one. It serves one realm over HTTP
 * under /auth, with only the endpoints the server's Keycloak client libraries call: the realm's
 * OpenID and UMA discovery documents, its signing keys (JWKS), the token endpoint (password,
 * refresh_token and uma-ticket grants, client authenticated by Basic header or form), the
 * logout endpoint (the refresh token stops working), and the admin API calls the server makes (see
 * KeycloakAdminApi): users, groups, realm roles, role mappings, passwords (the update-password action
 * is logged, no mail is sent). Admin calls need a token of a user with the realm role "manage-users".
 * Tokens are RS256 JWTs signed with a key pair made at start, for the users, groups, roles and clients
 * of a small JSON file (see stubs/keycloak/realm.json); changes live in memory only. A token's
 * realm_access.roles are the user's own realm roles, those of its groups and their parent groups, and
 * the composites of all of these. A user without a password cannot sign in.
 *
 * Start: java -cp CLASSPATH stubs.keycloak.KeycloakStandIn PORT REALM-FILE
 */
package stubs.keycloak;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeycloakStandIn {

	private static final Logger LOGGER = LoggerFactory.getLogger(KeycloakStandIn.class);
	private static final Gson GSON = new Gson();
	private static final String KEY_ID = UUID.randomUUID().toString();
	private static final int ACCESS_SECONDS = 300;
	private static final int REFRESH_SECONDS = 1800;

	/**
	 * The realm file: {"realm":…, "clients":[{"clientId","secret"}], "users":[{"username","password","email","firstName","lastName",
	 * "enabled","roles"}], "groups":[{"name","realmRoles","subGroups"}], "roles":[{"name","description"}]}. Roles the users name
	 * join the realm roles.
	 */
	static class Realm {
		String realm;
		List<Client> clients = new ArrayList<>();
		List<User> users = new ArrayList<>();
		List<Group> groups = new ArrayList<>();
		List<Role> roles = new ArrayList<>();
	}

	static class Client {
		String clientId;
		String secret;
	}

	static class User {
		String id;
		String username;
		String password;
		String email;
		String firstName;
		String lastName;
		Boolean enabled;
		long createdTimestamp;
		List<String> roles = new ArrayList<>();
		/** ids of the groups the user is a member of */
		List<String> groups = new ArrayList<>();
	}

	static class Group {
		String id;
		String name;
		String path;
		List<String> realmRoles = new ArrayList<>();
		List<Group> subGroups = new ArrayList<>();
	}

	static class Role {
		String id;
		String name;
		String description;
		/** ids of the roles this role is composed of */
		List<String> composites = new ArrayList<>();
	}

	private final Realm realm;
	private final RSAPublicKey publicKey;
	private final Algorithm algorithm;
	private final HttpServer server;
	private final KeycloakAdminApi adminApi;
	/** refresh tokens (by id) whose session ended with a logout */
	private final java.util.Set<String> loggedOut = java.util.concurrent.ConcurrentHashMap.newKeySet();

	static {
		// The server's Keycloak clients keep their connections open. Above this many idle connections the
		// JDK's HTTP server closes a kept-alive connection without telling the client, whose next request
		// on it then gets no response.
		System.setProperty("sun.net.httpserver.maxIdleConnections", "100000");
	}

	public KeycloakStandIn(int port, Path realmFile) throws IOException {
		this.realm = GSON.fromJson(Files.readString(realmFile), Realm.class);
		this.adminApi = new KeycloakAdminApi(realm);
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			java.security.KeyPair keyPair = generator.generateKeyPair();
			this.publicKey = (RSAPublicKey) keyPair.getPublic();
			this.algorithm = Algorithm.RSA256(publicKey, (RSAPrivateKey) keyPair.getPrivate());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		KeycloakStandIn standIn = new KeycloakStandIn(Integer.parseInt(args[0]), Path.of(args[1]));
		standIn.start();
		LOGGER.info("Keycloak stand-in for realm {} at http://localhost:{}/auth/", standIn.realm.realm, standIn.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			try {
				route(exchange);
			} catch (RuntimeException e) {
				// answered, so that the client's kept-alive connection is not closed without a response
				LOGGER.error("{} {} failed", exchange.getRequestMethod(), exchange.getRequestURI(), e);
				reply(exchange, 500, error("unknown_error", String.valueOf(e.getMessage())));
			}
		}
	}

	private void route(HttpExchange exchange) throws IOException {
		String issuer = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/auth/realms/" + realm.realm;
		// clients join "…/auth/" and "/realms/…" to a double slash
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		String adminPrefix = "/auth/admin/realms/" + realm.realm;
		if (path.startsWith(adminPrefix + "/")) {
			admin(exchange, issuer, path.substring(adminPrefix.length()));
			return;
		}
		String realmPrefix = "/auth/realms/" + realm.realm;
		path = path.startsWith(realmPrefix) ? path.substring(realmPrefix.length()) : "";
		switch (exchange.getRequestMethod() + " " + path) {
		case "GET /.well-known/openid-configuration":
		case "GET /.well-known/uma2-configuration":
			reply(exchange, 200, discovery(issuer));
			break;
		case "GET /protocol/openid-connect/certs":
			reply(exchange, 200, Map.of("keys", List.of(Map.of("kid", KEY_ID, "kty", "RSA", "alg", "RS256", "use", "sig",
					"n", base64Url(publicKey.getModulus()), "e", base64Url(publicKey.getPublicExponent())))));
			break;
		case "POST /protocol/openid-connect/token":
			token(exchange, issuer);
			break;
		case "POST /protocol/openid-connect/logout":
			DecodedJWT refresh = verify(form(exchange.getRequestBody()).getOrDefault("refresh_token", ""), issuer, "Refresh");
			if (refresh != null) {
				loggedOut.add(refresh.getId());
			}
			exchange.sendResponseHeaders(refresh == null ? 400 : 204, -1);
			break;
		default:
			reply(exchange, 404, Map.of("error", "not_found"));
		}
	}

	private Map<String, Object> discovery(String issuer) {
		String openidConnect = issuer + "/protocol/openid-connect";
		Map<String, Object> document = new LinkedHashMap<>();
		document.put("issuer", issuer);
		document.put("authorization_endpoint", openidConnect + "/auth");
		document.put("token_endpoint", openidConnect + "/token");
		document.put("end_session_endpoint", openidConnect + "/logout");
		document.put("jwks_uri", openidConnect + "/certs");
		document.put("grant_types_supported", List.of("password", "refresh_token", "urn:ietf:params:oauth:grant-type:uma-ticket"));
		return document;
	}

	private void token(HttpExchange exchange, String issuer) throws IOException {
		Map<String, String> form = form(exchange.getRequestBody());
		String grantType = form.getOrDefault("grant_type", "");
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		User user;
		String clientId;
		if (grantType.equals("urn:ietf:params:oauth:grant-type:uma-ticket")) {
			// the caller's own access token authenticates the request
			DecodedJWT caller = verify(authorization == null ? "" : authorization.replaceFirst("(?i)^bearer ", ""), issuer, "Bearer");
			user = caller == null ? null : findUser(caller.getClaim("preferred_username").asString());
			clientId = form.getOrDefault("audience", caller == null ? null : caller.getClaim("azp").asString());
			if (user == null) {
				reply(exchange, 401, error("invalid_grant", "Invalid bearer token"));
				return;
			}
		} else {
			clientId = authenticateClient(authorization, form);
			if (clientId == null) {
				reply(exchange, 401, error("invalid_client", "Invalid client or Invalid client credentials"));
				return;
			}
			if (grantType.equals("password")) {
				user = findUser(form.get("username"));
				if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
					reply(exchange, 401, error("invalid_grant", "Invalid user credentials"));
					return;
				}
			} else if (grantType.equals("refresh_token")) {
				DecodedJWT refresh = verify(form.getOrDefault("refresh_token", ""), issuer, "Refresh");
				user = refresh == null || loggedOut.contains(refresh.getId()) ? null : findUser(refresh.getClaim("preferred_username").asString());
				if (user == null) {
					reply(exchange, 400, error("invalid_grant", "Invalid refresh token"));
					return;
				}
			} else {
				reply(exchange, 400, error("unsupported_grant_type", "Unsupported grant_type"));
				return;
			}
		}
		if (Boolean.FALSE.equals(user.enabled)) {
			reply(exchange, 400, error("invalid_grant", "Account disabled"));
			return;
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("access_token", sign(issuer, user, clientId, "Bearer", ACCESS_SECONDS));
		answer.put("expires_in", ACCESS_SECONDS);
		answer.put("refresh_token", sign(issuer, user, clientId, "Refresh", REFRESH_SECONDS));
		answer.put("refresh_expires_in", REFRESH_SECONDS);
		answer.put("token_type", "Bearer");
		if (grantType.equals("urn:ietf:params:oauth:grant-type:uma-ticket")) {
			answer.put("upgraded", false);
		}
		reply(exchange, 200, answer);
	}

	private void admin(HttpExchange exchange, String issuer, String path) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		DecodedJWT caller = verify(authorization == null ? "" : authorization.replaceFirst("(?i)^bearer ", ""), issuer, "Bearer");
		User admin = caller == null ? null : findUser(caller.getClaim("preferred_username").asString());
		if (admin == null) {
			reply(exchange, 401, error("unauthorized", "Invalid bearer token"));
			return;
		}
		if (!admin.roles.contains("manage-users")) {
			reply(exchange, 403, error("unknown_error", "Forbidden"));
			return;
		}
		adminApi.handle(exchange, path);
	}

	private String authenticateClient(String authorization, Map<String, String> form) {
		String clientId = form.get("client_id");
		String secret = form.get("client_secret");
		if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			String[] basic = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			clientId = URLDecoder.decode(basic[0], StandardCharsets.UTF_8);
			secret = basic.length > 1 ? URLDecoder.decode(basic[1], StandardCharsets.UTF_8) : null;
		}
		for (Client client : realm.clients) {
			if (client.clientId.equals(clientId) && client.secret.equals(secret)) {
				return clientId;
			}
		}
		return null;
	}

	private User findUser(String username) {
		return realm.users.stream().filter(u -> u.username.equals(username)).findFirst().orElse(null);
	}

	private String sign(String issuer, User user, String clientId, String type, int seconds) {
		Instant now = Instant.now();
		return JWT.create().withKeyId(KEY_ID).withIssuer(issuer).withSubject(user.id)
				.withJWTId(UUID.randomUUID().toString()).withIssuedAt(now).withExpiresAt(now.plusSeconds(seconds))
				.withAudience(clientId).withClaim("typ", type).withClaim("azp", clientId).withClaim("preferred_username", user.username)
				.withClaim("realm_access", Map.of("roles", adminApi.effectiveRoles(user))).sign(algorithm);
	}

	private DecodedJWT verify(String token, String issuer, String type) {
		try {
			JWTVerifier verifier = JWT.require(algorithm).withIssuer(issuer).withClaim("typ", type).build();
			return verifier.verify(token);
		} catch (JWTVerificationException e) {
			return null;
		}
	}

	static Map<String, String> error(String error, String description) {
		return Map.of("error", error, "error_description", description);
	}

	static Map<String, String> form(InputStream body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (!nameValue[0].isEmpty()) {
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}

	private static String base64Url(BigInteger value) {
		byte[] bytes = value.toByteArray();
		int start = bytes.length > 1 && bytes[0] == 0 ? 1 : 0;
		return Base64.getUrlEncoder().withoutPadding().encodeToString(java.util.Arrays.copyOfRange(bytes, start, bytes.length));
	}

	static void reply(HttpExchange exchange, int status, Object json) throws IOException {
		byte[] body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
