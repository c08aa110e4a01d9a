package de.lanritro.x4.server.project.repository.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.project.ProjectPath;

import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class InMemoryProjectFileAccessTest {

	private final Map<ProjectPath, byte[]> files = new HashMap<>(Map.of(
			new ProjectPath(false, "pom.xml"), new byte[] { 1 },
			new ProjectPath(false, "Processes", "a", "Order.wrf"), new byte[] { 2 }));
	private final InMemoryProjectFileAccess access = new InMemoryProjectFileAccess("App", "Demo", files);
	private final Path project = Paths.get("App", "Demo");

	@Test
	void walksFoldersAndFilesUpToTheGivenDepth() throws Exception {
		List<Path> all = access.walk(project).collect(Collectors.toList());
		assertTrue(all.containsAll(List.of(project, project.resolve("pom.xml"), project.resolve("Processes"),
				project.resolve("Processes/a"), project.resolve("Processes/a/Order.wrf"))), all.toString());
		assertFalse(access.walk(project, 1).anyMatch(e -> e.endsWith("a")));
		assertTrue(access.isDirectory(project.resolve("Processes")));
		assertTrue(access.isRegularFile(project.resolve("Processes/a/Order.wrf")));
	}

	@Test
	void movesAFolderWithEverythingBeneathAndWritesOnClose() throws Exception {
		access.move(project.resolve("Processes"), project.resolve("processes"));
		assertEquals(2, files.size());
		assertTrue(files.keySet().stream().anyMatch(e -> e.toProjectPath().equals("processes/a/Order.wrf")));
		assertArrayEquals(new byte[] { 2 }, access.newInputStream(project.resolve("processes/a/Order.wrf")).readAllBytes());

		try (OutputStream out = access.newOutputStream(project.resolve("Demo.param"))) {
			out.write(3);
		}
		assertEquals(3, files.get(new ProjectPath(false, "Demo.param"))[0]);
	}
}
