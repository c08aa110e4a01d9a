/*
 * Builds .x4app archives in memory with X4AppArchives, turns them into deployment repositories and
 * checks the repository name, project lookups and configuration reads. It also checks migration
 * during deployment and the refusal of an archive without a descriptor. The migration cases pass
 * an older x4 version to the archive builder and read back the files the migration rewrites.
 */
package de.lanritro.x4.core.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.project.repository.exception.ProjectNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DeploymentRepositoryFactoryTest {

	private final DeploymentRepositoryFactory factory = new DeploymentRepositoryFactory();

	@Test
	void turnsAnArchiveIntoAReadOnlyRepositoryOfItsProjects() throws Exception {
		String id = UUID.randomUUID().toString();
		// The default archive names the app OrdersApp and holds one project, Orders, with the
		// given id, a 7.3.1 pom, a .param file and a .profiling file.
		DeploymentRepository repository = factory.createDeploymentRepository(
				new ByteArrayInputStream(X4AppArchives.x4app("OrdersApp", "Orders", id)));

		assertEquals("OrdersApp", repository.getRepositoryName());
		Project project = repository.getProject("Orders");
		assertEquals(UUID.fromString(id), project.getProjectId());
		// The project's .param file, found as configuration "param", contains the Group db that
		// X4AppArchives writes.
		try (InputStream param = repository.read(project.findProjectConfiguration("param").get())) {
			assertTrue(new String(param.readAllBytes(), StandardCharsets.UTF_8).contains("db"));
		}
		// A project the archive does not contain is reported absent by existsProject and makes
		// getProject throw.
		assertFalse(repository.existsProject("Shop"));
		assertThrows(ProjectNotFoundException.class, () -> repository.getProject("Shop"));
	}

	@Test
	void migratesAProjectOfAnOlderVersionWhileDeploying() throws Exception {
		// A 7.0.0 project whose .profiling still declares the namespace. After deployment the
		// project reports the current version, and the file has lost the namespace declaration.
		String profiling = "<Profiling xmlns=\"http://lanritro.de/profiling/1.0\" active=\"true\"><Processes/></Profiling>";
		DeploymentRepository repository = factory.createDeploymentRepository(new ByteArrayInputStream(
				X4AppArchives.x4app("OrdersApp", "Orders", UUID.randomUUID().toString(), "7.0.0", profiling)));

		Project project = repository.getProject("Orders");
		assertEquals(Version.getCurrentVersion(), project.getProjectVersion());
		try (InputStream migrated = repository.read(project.findProjectConfiguration("profiling").get())) {
			String content = new String(migrated.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(content.contains("<Profiling active=\"true\">"), content);
			assertFalse(content.contains("lanritro.de/profiling"), content);
		}
	}

	@Test
	void theMigrationOfADeployedProjectKeepsTheFilesItRewrites() throws Exception {
		// A 7.3.0 project with an extra process whose Case element has a fixed id. The migration
		// must drop the Case element but keep its id value, and the repository must serve the
		// rewritten file.
		String caseId = "4b6c2f0e-1d7a-4e55-9a3b-6f0e2d1c8a77";
		DeploymentRepository repository = factory.createDeploymentRepository(new ByteArrayInputStream(X4AppArchives.x4app(
				"OrdersApp", "Orders", UUID.randomUUID().toString(), "7.3.0", "<Profiling active=\"true\"><Processes/></Profiling>",
				"Processes/Order.bpm", "<Workflow><Case id=\"" + caseId + "\"/></Workflow>")));

		Project project = repository.getProject("Orders");
		try (InputStream migrated = repository.read(project.findRepositoryPath("Processes/Order.bpm").get())) {
			String content = new String(migrated.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(content.contains("id=\"" + caseId + "\"") && !content.contains("<Case"), content);
		}
	}

	@Test
	void refusesAnArchiveWithoutDeploymentDescriptor() throws Exception {
		// An archive whose only entry is an empty Orders.zip has no META-INF/.deployment, so
		// creation fails with an IOException naming that entry.
		byte[] archive = X4AppArchives.zip("Orders.zip", "");

		IOException e = assertThrows(IOException.class,
				() -> factory.createDeploymentRepository(new ByteArrayInputStream(archive)));
		assertTrue(e.getMessage().contains("META-INF/.deployment"));
	}
}
