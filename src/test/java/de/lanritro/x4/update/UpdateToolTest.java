/*
 * Runs UpdateTool.main end to end and feeds the console answers through System.in. installation()
 * writes a 6.2.0 server with a Portal web app under X4DB/1. release() builds a 7.3.1 zip with
 * version.txt, a new X4config.xml, X4DB/0/fa_definitions.xml and any extra entries. Each test then
 * checks the files, backup folder or database the tool leaves behind. System.in is restored after
 * every test.
 */
package de.lanritro.x4.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.database.StandardOutput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update tool from its menu and from its options, on an installation of 6.2.0.
 */
class UpdateToolTest {

	/**
	 * This is captured when the test instance is created, which is before any run replaces
	 * System.in.
	 */
	private final InputStream stdin = System.in;

	@TempDir
	Path dir;

	@AfterEach
	void restoreStdin() {
		System.setIn(stdin);
	}

	@Test
	void completeUpdateFromTheMenuInstallsTheReleaseAndMigratesTheOldInstallation() throws Exception {
		Path server = installation(dir.resolve("X4Server"));
		Path zip = release(dir.resolve("x4-7.3.1.zip"));

		// Menu choice 1, then the installation path, the release zip and no as the answer to one
		// more prompt.
		run("1\n" + server + "\n" + zip + "\nno\n");

		assertEquals("7.3.1", Files.readString(server.resolve("version.txt")));
		assertTrue(Files.exists(server.resolve("X4DB/0/fa_definitions.xml")));
		// The password TextBox in Portal.wad is expected to become a PasswordBox.
		assertTrue(Files.readString(server.resolve("X4DB/1/Portal/Portal.wad")).contains("PasswordBox"));
		assertTrue(Files.exists(server.resolve("configurations/globalparameter/custom.properties")));
		// maxAge exists only in the old X4config.xml, so the updated config must no longer contain
		// it.
		assertFalse(Files.readString(server.resolve("X4config.xml")).contains("maxAge"));
		try (Stream<Path> siblings = Files.list(dir)) {
			// A complete update leaves a backup next to the installation, whose name starts with
			// X4Server_bak_.
			assertTrue(siblings.anyMatch(p -> p.getFileName().toString().startsWith("X4Server_bak_")));
		}
	}

	@Test
	void optionsMigrateTheX4dbFolderAndCreateTheDatabase() throws Exception {
		Path x4db = installation(dir.resolve("X4Server")).resolve("X4DB");
		// This is an H2 database file in the temp folder; H2 creates it on the first connection.
		String url = "jdbc:h2:" + dir.resolve("x4");

		// The only console answer is n. The X4DB folder and the JDBC settings come from options,
		// and no release zip is given.
		run("n\n", "--x4db", x4db.toString(), "--x4_jdbc", url, "--x4_jdbc_user", "sa", "--x4_jdbc_password", "sa");

		// Migrating the Portal web app adds a pom.xml to its project folder.
		assertTrue(Files.exists(x4db.resolve("1/Portal/pom.xml")));
		try (Connection connection = DriverManager.getConnection(url, "sa", "sa");
				ResultSet version = connection.createStatement().executeQuery("SELECT VERSION FROM X4SERVER.X4_VERSION")) {
			assertTrue(version.next());
			assertEquals("7.3.1", version.getString(1));
		}
	}

	@Test
	void aMissingInstallationFolderIsReportedAndNothingIsTouched() throws Exception {
		// Menu choice 2 with a folder that does not exist; the output printed during the run is
		// captured as a string.
		String out = StandardOutput.of(() -> run("2\n" + dir.resolve("missing") + "\n"));
		assertTrue(out.contains("Invalid X4 Server path: " + dir.resolve("missing")));
		try (Stream<Path> files = Files.list(dir)) {
			// No entries in the temp folder means neither a backup nor the missing folder was
			// created.
			assertEquals(0, files.count());
		}
	}

	@Test
	void patchUpdateReadsPathsWithSpacesWholeAndKeepsTheFoldersOfX4db0() throws Exception {
		Path server = installation(dir.resolve("X4 Server"));
		// The extra entry puts a second fa_definitions.xml in a sub-folder of X4DB/0.
		Path zip = release(dir.resolve("x4 7.3.1.zip"), "X4DB/0/extra/fa_definitions.xml");

		// Choice 2 with paths that contain spaces; each answer must be read as a whole line for
		// the run to find them.
		run("2\n" + server + "\n" + zip + "\n");

		assertEquals("7.3.1", Files.readString(server.resolve("version.txt")));
		assertTrue(Files.exists(server.resolve("X4DB/0/extra/fa_definitions.xml")));
		// Both the sub-folder from the zip and the top-level file exist afterwards, so the folders
		// of X4DB/0 are kept.
		assertTrue(Files.exists(server.resolve("X4DB/0/fa_definitions.xml")));
	}

	private static void run(String input, String... args) {
		// The UTF-8 bytes of the answers, one per line, become the tool's console input for this
		// run only.
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		UpdateTool.main(args);
	}

	private static Path installation(Path server) throws IOException {
		write(server.resolve("version.txt"), "6.2.0");
		write(server.resolve("X4config.xml"), "<x4><xstore><repositoryPath>./X4DB</repositoryPath></xstore><temporaryDir>./temp</temporaryDir>"
				+ "<licenseFile>./x4.license</licenseFile><server><jndi>java:/X4</jndi></server><maxAge>60</maxAge></x4>");
		write(server.resolve("configurations/globalparameter/custom.properties"), "a=b");
		write(server.resolve("X4DB/1/Portal/Portal.project"), "<projectDescription><Version>6.2.0</Version><WebApp/></projectDescription>");
		write(server.resolve("X4DB/1/Portal/Portal.wac"), "<Configuration xmlns=\"http://lanritro.de/webapp/1.0\"/>");
		write(server.resolve("X4DB/1/Portal/Portal.wad"), "<WebApp><TextBox name=\"pw\" type=\"password\"/></WebApp>");
		return server;
	}

	private static Path release(Path zip, String... files) throws IOException {
		try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zipOut = new ZipOutputStream(out)) {
			for (String file : files) {
				// Each extra entry gets <fa_definitions/> as content and is written before the
				// fixed entries.
				entry(zipOut, file, "<fa_definitions/>");
			}
			entry(zipOut, "version.txt", "7.3.1");
			entry(zipOut, "X4config.xml", "<x4><xstore><repositoryPath>./X4DB</repositoryPath></xstore><temporaryDir>./temp</temporaryDir>"
					+ "<licenseFile>./x4.license</licenseFile><server><jndi>java:/X4</jndi></server></x4>");
			entry(zipOut, "X4DB/0/fa_definitions.xml", "<fa_definitions/>");
		}
		return zip;
	}

	private static void entry(ZipOutputStream zip, String name, String content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static void write(Path file, String content) throws IOException {
		// Missing parent folders are created, so nested paths such as X4DB/1/Portal can be written
		// directly.
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}
}
