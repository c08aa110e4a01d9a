package de.lanritro.integration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.auth.api.AuthenticatedUser;
import de.lanritro.x4.auth.keycloak.AuthenticationContext;
import de.lanritro.x4.core.deployment.X4AppArchives;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the server on a free port over a temporary x4.directory holding one deployed .x4app and
 * calls its REST services over HTTP.
 */
class X4ServerTest {

	private static final String DEMO_ID = "6f1c2d3e-4a5b-4c6d-8e7f-0123456789ab";

	@TempDir
	static Path x4Directory;

	private static X4Server server;
	private static String previousDirectory;
	private final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void startServer() throws Exception {
		previousDirectory = System.getProperty("x4.directory");
		System.setProperty("x4.directory", x4Directory.toString());
		Files.createDirectories(x4Directory.resolve("deployments"));
		// The BAM log and SQL profiling databases live in memory for the test.
		Files.createDirectories(x4Directory.resolve("configurations"));
		Files.writeString(x4Directory.resolve("configurations/bam_log_configuration.xml"),
				"<Configuration><ConnectionString>jdbc:h2:mem:server-bamlog;DB_CLOSE_DELAY=-1</ConnectionString></Configuration>");
		Files.writeString(x4Directory.resolve("configurations/sql_profiling_config.xml"), "<Configuration><ConnectionString>"
				+ "jdbc:h2:mem:server-profiling;DB_CLOSE_DELAY=-1</ConnectionString><Vendor>H2</Vendor></Configuration>");
		Files.write(x4Directory.resolve("deployments/DemoApp.x4app"), X4AppArchives.x4app("DemoApp", "Demo", DEMO_ID));
		// Login comes with the authentication filters; the server threads inherit this admin user.
		AuthenticationContext.setUser(new AuthenticatedUser(List.of("x4_admin_access")));
		server = new X4Server();
		server.start(0);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
		AuthenticationContext.clearUser();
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
		assertTrue(response.body().contains("\"/rest/parameters/{id}/{parameterCompleteName}\""), response.body());
		assertTrue(response.body().contains("\"/rest/profilings/{id}/active\""));
		assertTrue(response.body().contains("7.3.1"));
	}

	@Test
	void readsAndChangesProjectParameters() throws Exception {
		assertTrue(get("parameters", "application/json").body().contains(DEMO_ID));
		assertEquals("http://localhost/orders", get("parameters/" + DEMO_ID + "/url", "text/plain").body());
		assertTrue(get("parameters/" + DEMO_ID, "application/json").body().contains("db.timeout"));

		assertEquals(204, put("parameters/" + DEMO_ID + "/db.timeout", "text/plain", "45").statusCode());
		assertEquals("45", get("parameters/" + DEMO_ID + "/db.timeout", "text/plain").body());

		// a value that does not fit the type, a constant and an unknown project are refused
		assertEquals(400, put("parameters/" + DEMO_ID + "/db.timeout", "text/plain", "soon").statusCode());
		assertEquals(400, put("parameters/" + DEMO_ID + "/version", "text/plain", "2.0").statusCode());
		assertEquals(500, get("parameters/" + UUID.randomUUID(), "application/json").statusCode());
	}

	@Test
	void keepsChangedParametersInTheRuntimeFileAcrossARestart() throws Exception {
		put("parameters/" + DEMO_ID + "/db.timeout", "text/plain", "60");
		assertTrue(Files.exists(x4Directory.resolve("deployments/DemoApp/Demo.runtime")));

		server.stop();
		server = new X4Server();
		server.start(0);

		assertEquals("60", get("parameters/" + DEMO_ID + "/db.timeout", "text/plain").body());
	}

	@Test
	void switchesAProfilingInactive() throws Exception {
		assertTrue(get("profilings", "application/json").body().contains(DEMO_ID));

		assertEquals(200, put("profilings/" + DEMO_ID + "/active", "application/json", "{\"active\":false}").statusCode());

		assertEquals("{\"active\":false}", get("profilings/" + DEMO_ID + "/active", "application/json").body());
	}

	@Test
	void deploysAndUndeploysAnArchiveInTheFolderWhileRunning() throws Exception {
		String shopId = UUID.randomUUID().toString();
		Path archive = x4Directory.resolve("deployments/ShopApp.x4app");
		Files.write(archive, X4AppArchives.x4app("ShopApp", "Shop", shopId));
		assertTrue(awaitListed(shopId, true));

		Files.delete(archive);
		assertTrue(awaitListed(shopId, false));
	}

	private boolean awaitListed(String projectId, boolean listed) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (get("parameters", "application/json").body().contains(projectId) == listed) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	private HttpResponse<String> get(String path, String accept) throws Exception {
		return client.send(HttpRequest.newBuilder(uri(path)).header("Accept", accept).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> put(String path, String contentType, String body) throws Exception {
		return client.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", contentType)
				.PUT(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private URI uri(String path) {
		return URI.create("http://localhost:" + server.getPort() + "/X4/services/rest/" + path);
	}
}
