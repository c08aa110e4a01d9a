/*
 * Runs X4Server end to end over a temporary x4.directory. startServer writes in-memory H2
 * configurations, two archives and a realm file, and starts a KeycloakStandIn on a free port.
 * Because the Keycloak client configuration needs that port, it is written only after this start;
 * the method then signs in as admin and only after that starts the server. Tests call the REST
 * services and the HTTP starter through small helpers, most of them with the shared admin token.
 * The server, the Keycloak instance and the token are static, so parameter values, profiling
 * switches, realm users, passwords and deployments carry over between tests, and one test replaces
 * the server itself.
 */
package de.lanritro.integration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import de.lanritro.integration.engine.Deployments;
import de.lanritro.integration.engine.X4engine;
import de.lanritro.integration.engine.X4engineFactory;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.deployment.X4AppArchives;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.keycloak.KeycloakStandIn;

/**
 * Starts the server on a free port over a temporary x4.directory holding one deployed .x4app and
 * calls its REST services over HTTP, signed in at the Keycloak stand-in with a bearer token.
 */
class X4ServerTest {

	/**
	 * Fixed project ids built into the two archives; the listings and parameter paths look the
	 * projects up by them.
	 */
	private static final String DEMO_ID = "6f1c2d3e-4a5b-4c6d-8e7f-0123456789ab";
	private static final String GUARD_ID = "0b6c2f7e-9a1d-4e55-8c3b-5d2a7f1e4c10";

	@TempDir
	static Path x4Directory;

	/**
	 * Replaced by the restart test, so later tests must always go through the field, and uri reads
	 * its port on each call.
	 */
	private static X4Server server;
	private static KeycloakStandIn keycloak;
	/**
	 * Fetched once, straight from the Keycloak token endpoint; get and put send it on every call.
	 */
	private static String adminToken;
	/**
	 * Restored in stopServer so the property does not carry over to other test classes in the same
	 * JVM.
	 */
	private static String previousDirectory;
	/**
	 * An instance field, so each test instance gets its own client; the static login helper
	 * creates its own.
	 */
	private final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void startServer() throws Exception {
		previousDirectory = System.getProperty("x4.directory");
		System.setProperty("x4.directory", x4Directory.toString());
		Files.createDirectories(x4Directory.resolve("deployments"));
		// The BAM log and SQL profiling databases live in memory for the test.
		Files.createDirectories(x4Directory.resolve("configurations"));
		// DB_CLOSE_DELAY=-1 keeps each in-memory database alive while connections come and go.
		Files.writeString(x4Directory.resolve("configurations/bam_log_configuration.xml"),
				"<Configuration><ConnectionString>jdbc:h2:mem:server-bamlog;DB_CLOSE_DELAY=-1</ConnectionString></Configuration>");
		Files.writeString(x4Directory.resolve("configurations/sql_profiling_config.xml"), "<Configuration><ConnectionString>"
				+ "jdbc:h2:mem:server-profiling;DB_CLOSE_DELAY=-1</ConnectionString><Vendor>H2</Vendor></Configuration>");
		// Written before the server starts, so it is deployed at startup rather than found by the
		// folder watch.
		Files.write(x4Directory.resolve("deployments/DemoApp.x4app"), X4AppArchives.x4app("DemoApp", "Demo", DEMO_ID));
		Files.write(x4Directory.resolve("deployments/GuardApp.x4app"), guardedStarter());
		// Every user's password is pw. admin holds x4_admin_access, guest only offline_access, dev
		// x4_dev_access, and api manage-users, which the configuration below uses as the REST API
		// account. The role lead is a composite of admin-role, the id of x4_admin_access, and the
		// group team grants lead and contains the subgroup testers.
		Files.writeString(x4Directory.resolve("realm.json"), "{\"realm\":\"X4Realm\",\"clients\":[{\"clientId\":\"X4\",\"secret\":\"s3\"}],"
				+ "\"users\":[{\"username\":\"admin\",\"password\":\"pw\",\"roles\":[\"x4_admin_access\"]},"
				+ "{\"username\":\"guest\",\"password\":\"pw\",\"roles\":[\"offline_access\"]},"
				+ "{\"username\":\"dev\",\"password\":\"pw\",\"roles\":[\"x4_dev_access\"]},"
				+ "{\"username\":\"api\",\"password\":\"pw\",\"roles\":[\"manage-users\"]}],"
				+ "\"roles\":[{\"id\":\"admin-role\",\"name\":\"x4_admin_access\"},{\"name\":\"lead\",\"composites\":[\"admin-role\"]}],"
				+ "\"groups\":[{\"name\":\"team\",\"realmRoles\":[\"lead\"],\"subGroups\":[{\"name\":\"testers\"}]}]}");
		// Port 0 lets the instance pick a free port, which getPort reports once it has started.
		keycloak = new KeycloakStandIn(0, x4Directory.resolve("realm.json"));
		keycloak.start();
		// auth-server-url is built from the real port, which is why this file can only be written
		// after keycloak.start.
		Files.writeString(x4Directory.resolve("configurations/keycloak_config.json"), "{\"connection\":{\"realm\":\"X4Realm\",\"resource\":\"X4\","
				+ "\"auth-server-url\":\"http://localhost:" + keycloak.getPort() + "/auth/\",\"credentials\":{\"secret\":\"s3\"}},"
				+ "\"rest-api-credentials\":{\"username\":\"api\",\"password\":\"pw\"}}");
		adminToken = login("admin");
		server = new X4Server();
		// Port 0 again; tests never assume a fixed port.
		server.start(0);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
		keycloak.stop();
		// A property that was unset before is cleared, not set to null, which setProperty would
		// reject.
		if (previousDirectory == null) {
			System.clearProperty("x4.directory");
		} else {
			System.setProperty("x4.directory", previousDirectory);
		}
	}

	@Test
	void servesTheOpenApiSpec() throws Exception {
		HttpResponse<String> response = get("openapi.json", "application/json");

		assertEquals(200, response.statusCode());
		// Checks that the spec lists the parameter and profiling paths and contains the version
		// string.
		assertTrue(response.body().contains("\"/rest/parameters/{id}/{parameterCompleteName}\""), response.body());
		assertTrue(response.body().contains("\"/rest/profilings/{id}/active\""));
		assertTrue(response.body().contains("7.3.1"));
	}

	@Test
	void readsAndChangesProjectParameters() throws Exception {
		assertTrue(get("parameters", "application/json").body().contains(DEMO_ID));
		// A single parameter is served as text/plain with the bare value.
		assertEquals("http://localhost/orders", get("parameters/" + DEMO_ID + "/url", "text/plain").body());
		assertTrue(get("parameters/" + DEMO_ID, "application/json").body().contains("db.timeout"));

		// A successful change answers 204 with no body; the GET after it shows the new value.
		assertEquals(204, put("parameters/" + DEMO_ID + "/db.timeout", "text/plain", "45").statusCode());
		assertEquals("45", get("parameters/" + DEMO_ID + "/db.timeout", "text/plain").body());

		// a value that does not fit the type, a constant and an unknown project are refused
		assertEquals(400, put("parameters/" + DEMO_ID + "/db.timeout", "text/plain", "soon").statusCode());
		assertEquals(400, put("parameters/" + DEMO_ID + "/version", "text/plain", "2.0").statusCode());
		assertEquals(404, get("parameters/" + UUID.randomUUID(), "application/json").statusCode());
	}

	@Test
	void keepsChangedParametersInTheRuntimeFileAcrossARestart() throws Exception {
		// The response is not checked; the test relies on the change being stored in a .runtime
		// file next to the unpacked DemoApp folder.
		put("parameters/" + DEMO_ID + "/db.timeout", "text/plain", "60");
		assertTrue(Files.exists(x4Directory.resolve("deployments/DemoApp/Demo.runtime")));

		// The new instance stays in the static field, so the later tests and stopServer use it.
		server.stop();
		server = new X4Server();
		server.start(0);

		assertEquals("60", get("parameters/" + DEMO_ID + "/db.timeout", "text/plain").body());
	}

	@Test
	void switchesAProfilingInactive() throws Exception {
		assertTrue(get("profilings", "application/json").body().contains(DEMO_ID));

		// Unlike a parameter change, switching a profiling answers 200 and takes a JSON body.
		assertEquals(200, put("profilings/" + DEMO_ID + "/active", "application/json", "{\"active\":false}").statusCode());

		assertEquals("{\"active\":false}", get("profilings/" + DEMO_ID + "/active", "application/json").body());
	}

	@Test
	void deploysAndUndeploysAnArchiveInTheFolderWhileRunning() throws Exception {
		String shopId = UUID.randomUUID().toString();
		Path archive = x4Directory.resolve("deployments/ShopApp.x4app");
		Files.write(archive, X4AppArchives.x4app("ShopApp", "Shop", shopId));
		// The folder is picked up while the server runs, so the test polls the parameter listing
		// instead of checking once.
		assertTrue(awaitListed(shopId, true));

		// Removing the archive must undeploy the project and drop it from the listing.
		Files.delete(archive);
		assertTrue(awaitListed(shopId, false));
	}

	@Test
	void deploysAnArchiveMovedIntoTheFolderWhileRunning() throws Exception {
		String storeId = UUID.randomUUID().toString();
		// Written outside the deployments folder first, so that folder only ever sees the complete
		// file.
		Path archive = Files.write(x4Directory.resolve("StoreApp.x4app"), X4AppArchives.x4app("StoreApp", "Store", storeId));
		Files.move(archive, x4Directory.resolve("deployments/StoreApp.x4app"), StandardCopyOption.ATOMIC_MOVE);
		assertTrue(awaitListed(storeId, true));

		Files.delete(x4Directory.resolve("deployments/StoreApp.x4app"));
		assertTrue(awaitListed(storeId, false));
	}

	@Test
	void refusesCallsWithoutAValidTokenOrWithoutTheRole() throws Exception {
		// No Authorization header at all.
		HttpResponse<String> anonymous = client.send(HttpRequest.newBuilder(uri("parameters")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(401, anonymous.statusCode());
		assertTrue(anonymous.headers().firstValue("WWW-Authenticate").orElse("").startsWith("Bearer"));

		// signed with a key of another stand-in: the signature does not match the realm's keys
		KeycloakStandIn other = new KeycloakStandIn(0, x4Directory.resolve("realm.json"));
		other.start();
		try {
			// The second instance reads the same realm file, so the login succeeds and the token
			// looks valid, but it is signed with a key the server does not know.
			String forged = login(other, "admin");
			assertEquals(401, client.send(HttpRequest.newBuilder(uri("parameters")).header("Authorization", "Bearer " + forged).build(),
					HttpResponse.BodyHandlers.ofString()).statusCode());
		} finally {
			// Stops the second instance even when the assertion fails.
			other.stop();
		}

		// A valid token without the required role answers 403, not 401.
		assertEquals(403, client.send(HttpRequest.newBuilder(uri("profilings")).header("Authorization", "Bearer " + login("guest")).build(),
				HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	@Test
	void signsInThroughTheLoginServiceAndChangesThePassword() throws Exception {
		// The server's own login service takes a form and answers JSON holding AccessToken and
		// RefreshToken.
		HttpResponse<String> login = post("login", null, "username=dev&password=pw");
		assertEquals(200, login.statusCode());
		String token = JsonParser.parseString(login.body()).getAsJsonObject().get("AccessToken").getAsString();

		// From here on dev's password is new-pw, so login("dev"), which always sends pw, would
		// fail for the rest of the run.
		assertEquals(200, post("user/changePassword", token, "resetPassword=new-pw").statusCode());

		assertEquals(401, post("login", null, "username=dev&password=pw").statusCode());
		assertEquals(200, post("login", null, "username=dev&password=new-pw").statusCode());
	}

	@Test
	void refreshesTheTokenUntilLogout() throws Exception {
		HttpResponse<String> login = post("login", null, "username=admin&password=pw");
		String refreshToken = JsonParser.parseString(login.body()).getAsJsonObject().get("RefreshToken").getAsString();
		// The builder is built twice, so the same refresh request is sent before and after logout.
		HttpRequest.Builder refresh = HttpRequest.newBuilder(uri("login")).header("Content-Type", "application/x-www-form-urlencoded")
				.header("Accept", "application/json").PUT(HttpRequest.BodyPublishers.ofString("refreshToken=" + refreshToken));
		assertEquals(200, client.send(refresh.build(), HttpResponse.BodyHandlers.ofString()).statusCode());

		// Authorized with the shared admin token, while the form names the session that must end.
		assertEquals(200, post("user/logout", adminToken, "refreshToken=" + refreshToken).statusCode());

		// Once the session is logged out, its refresh token is refused with 401.
		assertEquals(401, client.send(refresh.build(), HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	@Test
	void listsTheUsersGroupsAndRolesOfTheRealm() throws Exception {
		HttpResponse<String> users = get("keycloak/users", "application/json");
		assertEquals(200, users.statusCode());
		// the REST API's own user is left out
		assertTrue(users.body().contains("\"username\":\"dev\"") && !users.body().contains("\"username\":\"api\""), users.body());
		// The Accept header chooses the format; here groups come back as XML.
		assertTrue(get("keycloak/groups", "application/xml").body().contains("<name>team</name>"));
		assertTrue(get("keycloak/roles", "application/json").body().contains("\"name\":\"x4_dev_access\""));

		// An unknown user id answers 404.
		assertEquals(404, get("keycloak/users/" + UUID.randomUUID(), "application/json").statusCode());
		// Reading users needs a role that guest lacks.
		assertEquals(403, client.send(HttpRequest.newBuilder(uri("keycloak/users")).header("Authorization", "Bearer " + login("guest")).build(),
				HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	@Test
	void runsTheKeycloakAdapterFromAProcess() throws Exception {
		String keycloakId = UUID.randomUUID().toString();
		// The arguments after the id are a version string, a Profiling element, then path and
		// content pairs for the adapter and the two processes.
		Files.write(x4Directory.resolve("deployments/KeycloakApp.x4app"), X4AppArchives.x4app("KeycloakApp", "Keycloak", keycloakId,
				"7.3.1", "<Profiling active=\"false\"/>", "Adapters/Keycloak.fa", "<adapter iXname=\"Keycloak\" code=\"de.lanritro.x4.auth.keycloak.KeycloakAdapter\"/>",
				"Processes/Users.wrf", adapterProcess("List Users"), "Processes/User.wrf", adapterProcess("Get User by Id")));
		assertTrue(awaitListed(keycloakId, true));

		// The process path starts with the project name Keycloak, while the project id passed in
		// runProcess is the archive name KeycloakApp.
		X4engine users = runProcess("Keycloak/Processes/Users.wrf", "<in/>");
		assertEquals(0, users.getEndStatus(), users.getEndResult().getAsString());
		assertTrue(users.getEndResult().getAsString().contains("<username>guest</username>"), users.getEndResult().getAsString());

		// An unknown id makes the adapter fail the process with -1 and put the message into the
		// end result.
		X4engine unknown = runProcess("Keycloak/Processes/User.wrf", "<id><value>nobody</value></id>");
		assertEquals(-1, unknown.getEndStatus());
		assertTrue(unknown.getEndResult().getAsString().contains("The User with the ID: 'nobody' couldn't be found!"),
				unknown.getEndResult().getAsString());
	}

	@Test
	void guardsTheHttpStarterOperationsThatNameARealmOrAnAccessRole() throws Exception {
		// the process gives no output: 204 is a call that ran
		assertEquals(204, starter("open").statusCode());

		// The realm operation asks for credentials with a Basic challenge naming the realm;
		// loginFailureReturn="HEADER" adds the failure reason as a header.
		HttpResponse<String> anonymous = starter("realm");
		assertEquals(401, anonymous.statusCode());
		assertTrue(anonymous.headers().allValues("WWW-Authenticate").contains("Basic realm=\"X4Realm\""));
		assertEquals("NO_AUTHORIZATION_HEADER", anonymous.headers().firstValue("X-Login-Failure-Reason").orElse(""));
		// The X-Suppress header keeps the 401 but drops the Basic challenge.
		HttpResponse<String> suppressed = starter("realm", "X-Suppress", "Basic-WWW-Authenticate");
		assertTrue(suppressed.statusCode() == 401 && suppressed.headers().allValues("WWW-Authenticate").stream().noneMatch(h -> h.startsWith("Basic")));
		// A malformed bearer token and a wrong Basic password are both refused.
		assertEquals(401, starter("realm", "Authorization", "Bearer x.y.z").statusCode());
		assertEquals(401, starter("realm", "Authorization", basic("admin:wrong")).statusCode());
		// tokenReturn="CUSTOM_HEADER" returns the token of this sign-in in X-Access-Token, which
		// the role check below reuses.
		HttpResponse<String> signedIn = starter("realm", "Authorization", basic("admin:pw"));
		assertEquals(204, signedIn.statusCode());

		assertEquals(403, starter("role", "Authorization", "Bearer " + login("guest")).statusCode());
		// the token the Basic sign-in returned is the admin's
		assertEquals(204, starter("role", "Authorization", "Bearer " + signedIn.headers().firstValue("X-Access-Token").orElse("")).statusCode());
	}

	@Test
	void tokensCarryTheRolesOfTheUsersGroupsAndTheirParentsWithTheirComposites() throws Exception {
		// The new user gets password pw, so the login helper works for it.
		HttpRequest.Builder create = HttpRequest.newBuilder(uri("keycloak/users")).header("Content-Type", "application/json")
				.header("Authorization", "Bearer " + adminToken).POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"member\","
						+ "\"credentials\":[{\"type\":\"password\",\"value\":\"pw\"}]}"));
		assertEquals(201, client.send(create.build(), HttpResponse.BodyHandlers.ofString()).statusCode());
		// With no group the new user lacks x4_admin_access.
		assertEquals(403, starter("role", "Authorization", "Bearer " + login("member")).statusCode());
		// The query by username returns a users array, and its first entry is the new user.
		String userId = JsonParser.parseString(get("keycloak/users?username=member", "application/json").body()).getAsJsonObject()
				.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsString();
		// team is the realm's only top-level group, and testers is its first subgroup.
		String testersId = JsonParser.parseString(get("keycloak/groups", "application/json").body()).getAsJsonObject().getAsJsonArray("groups")
				.get(0).getAsJsonObject().getAsJsonArray("subGroups").get(0).getAsJsonObject().get("id").getAsString();

		// An empty PUT body adds the membership.
		assertEquals(200, put("keycloak/users/" + userId + "/groups/" + testersId, "application/json", "").statusCode());

		// the user's group "testers" lies in "team", whose role "lead" is composed of x4_admin_access
		assertEquals(204, starter("role", "Authorization", "Bearer " + login("member")).statusCode());
	}

	/** A project whose .wsinc has a public operation, one that names a realm and one that names an access role. */
	private static byte[] guardedStarter() throws Exception {
		// The first %s is the constant name, which becomes the last segment of the starter URL;
		// the second adds attributes to the Operation. Every operation runs Echo.wrf, which only
		// stops with status 0 and gives no output, so a call that gets through answers 204.
		String operation = "<Constant name=\"%s\"><Service type=\"Http\"><Operation name=\"GET\" process=\"Processes/Echo.wrf\" %s>"
				+ "<InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-Content\"/></Operation></Service></Constant>";
		return X4AppArchives.x4app("GuardApp", "Guard", GUARD_ID, "7.3.1",
				"<Profiling active=\"false\"/>", "Guard.wsinc", "<Constant name=\"guard\">" + String.format(operation, "open", "")
						+ String.format(operation, "realm", "realm=\"X4Realm\" loginFailureReturn=\"HEADER\" tokenReturn=\"CUSTOM_HEADER\"")
						+ String.format(operation, "role", "accessRole=\"x4_admin_access\"") + "</Constant>",
				"Processes/Echo.wrf", Deployments.process(Deployments.action(1, "Stop", "", "statuscode", "0")));
	}

	/**
	 * Headers come as name and value pairs, so their count must be even. The segment guard matches
	 * the outer constant of Guard.wsinc.
	 */
	private HttpResponse<String> starter(String operation, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/X4/httpstarter/ReST/guard/" + operation));
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String basic(String credentials) {
		// For example, "admin:pw" becomes "Basic " followed by the Base64 of those UTF-8 bytes.
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * One iXadapter action and no transitions; each call gets a new random workflow id.
	 */
	private static String adapterProcess(String operation) {
		return "<Workflow id=\"" + UUID.randomUUID() + "\"><Actions><Action id=\"1\"><Name>Keycloak</Name><Module>iXadapter</Module><Parameters>"
				+ "<Parameter id=\"1\"><name>adapter</name><value>Keycloak/Adapters/Keycloak.fa</value></Parameter>"
				+ "<Parameter id=\"2\"><name>action</name><value>" + operation + "</value></Parameter></Parameters></Action></Actions>"
				+ "<Transitions/></Workflow>";
	}

	/**
	 * The empty context carries no web app rights.
	 */
	private static X4engine runProcess(String process, String input) {
		X4engine engine = X4engineFactory.createProcessInstance("KeycloakApp", process, null, new HashMap<>(),
				X4DocumentFactory.createX4Document(input.getBytes(StandardCharsets.UTF_8), "UTF-8", "text/xml"), null);
		engine.execute();
		return engine;
	}

	private HttpResponse<String> post(String path, String token, String form) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
				.header("Accept", "application/json").POST(HttpRequest.BodyPublishers.ofString(form));
		// Login calls go without a token.
		if (token != null) {
			request.header("Authorization", "Bearer " + token);
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String login(String username) throws Exception {
		return login(keycloak, username);
	}

	/**
	 * Uses the password grant with client X4 and secret s3, always with password pw.
	 */
	private static String login(KeycloakStandIn realm, String username) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + realm.getPort()
				+ "/auth/realms/X4Realm/protocol/openid-connect/token")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("grant_type=password&client_id=X4&client_secret=s3&username=" + username + "&password=pw"))
				.build(), HttpResponse.BodyHandlers.ofString());
		return JsonParser.parseString(response.body()).getAsJsonObject().get("access_token").getAsString();
	}

	/**
	 * Polls up to 100 times, 100 ms apart, so about ten seconds; returns false on timeout so the
	 * caller's assertion fails.
	 */
	private boolean awaitListed(String projectId, boolean listed) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (get("parameters", "application/json").body().contains(projectId) == listed) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/**
	 * Always signed in as admin.
	 */
	private HttpResponse<String> get(String path, String accept) throws Exception {
		return client.send(HttpRequest.newBuilder(uri(path)).header("Accept", accept).header("Authorization", "Bearer " + adminToken).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Always signed in as admin.
	 */
	private HttpResponse<String> put(String path, String contentType, String body) throws Exception {
		return client.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", contentType).header("Authorization", "Bearer " + adminToken)
				.PUT(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private URI uri(String path) {
		return URI.create("http://localhost:" + server.getPort() + "/X4/services/rest/" + path);
	}
}
