/*
 * Builds installation folders, each with version.txt, X4config.xml, an X4DB folder and two wars.
 * It runs Main with -i, alone or with -if or -b, and checks the rewritten configuration and the
 * web.xml inside the wars. installation() writes a config that still has cache, maxAge and
 * xsltTransformer nodes, and every war holds WEB_XML. Each test can therefore compare against
 * WEB_XML with /ReST/ replaced by /internal/.
 */
package de.lanritro.x4.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The database tool on installation folders: -i alone rewrites the REST URLs of deployed wars,
 * -i with -if or -b takes the configuration of an older installation or of its backup over.
 */
class InstallationMigrationTest {

	/**
	 * One REST URL below /X4/httpstarter; the tool rewrites its /ReST/ segment to /internal/ in
	 * the wars it treats as custom.
	 */
	private static final String WEB_XML = "<web-app><param-value>/X4/httpstarter/ReST/x4p/orders</param-value></web-app>";

	@TempDir
	Path dir;

	@Test
	void installationUpdateRewritesTheRestUrlsOfCustomWarsOnly() throws Exception {
		Path installation = installation(dir.resolve("new"), "7.3.1");

		Main.main(new String[] { "-i", installation.toString() });

		Path deployments = installation.resolve("wildfly/standalone/deployments");
		// custom.war is rewritten, while x4-7.3.1.war, the war named after the installation's
		// version, keeps its URL.
		assertEquals(WEB_XML.replace("/ReST/", "/internal/"), webXml(deployments.resolve("custom.war")));
		assertEquals(WEB_XML, webXml(deployments.resolve("x4-7.3.1.war")));
	}

	@Test
	void aWarInASubfolderOfTheOlderDeploymentsIsTakenOverInItsSubfolder() throws Exception {
		Path old = installation(dir.resolve("old"), "6.2.0");
		Path installation = installation(dir.resolve("new"), "7.3.1");
		// The extra war lies only in deployments/apps of the old installation. It must land in the
		// same apps subfolder of the new one and be rewritten on the way.
		war(Files.createDirectories(old.resolve("wildfly/standalone/deployments/apps")).resolve("orders.war"));

		Main.main(new String[] { "-i", installation.toString(), "-if", old.toString() });

		assertEquals(WEB_XML.replace("/ReST/", "/internal/"),
				webXml(installation.resolve("wildfly/standalone/deployments/apps/orders.war")));
	}

	@ParameterizedTest
	@ValueSource(strings = { "-if", "-b" })
	void configurationOfAnOlderInstallationOrOfABackupIsMigrated(String sourceOption) throws Exception {
		Path old = installation(dir.resolve("old"), "6.2.0");
		Path installation = installation(dir.resolve("new"), "7.3.1");

		Main.main(new String[] { "-i", installation.toString(), sourceOption, old.toString() });

		String x4config = Files.readString(installation.resolve("X4config.xml"));
		// The taken-over config loses the three nodes, and its licenseFile now names x4.license
		// inside the new installation as a full path instead of ./x4.license.
		assertFalse(x4config.contains("maxAge") || x4config.contains("xsltTransformer") || x4config.contains("cache"), x4config);
		assertTrue(x4config.contains(installation.resolve("x4.license").toString()), x4config);
		assertEquals(WEB_XML.replace("/ReST/", "/internal/"),
				webXml(installation.resolve("wildfly/standalone/deployments/custom.war")));
		// a source installation gets its backup and log below the new installation
		Path log = sourceOption.equals("-if") ? installation.resolve("X4_backup/6.2.0") : old;
		try (var files = Files.walk(log)) {
			assertTrue(files.anyMatch(p -> p.endsWith("backup.log")));
		}
	}

	@Test
	void aConfigurationWithoutTheNodesThatLaterVersionsRemoveIsTakenOverToo() throws Exception {
		Path old = installation(dir.resolve("old"), "6.0.9");
		Path installation = installation(dir.resolve("new"), "7.3.1");
		// Both configs are replaced by one without server, productionMode, cache and
		// xsltTransformer, so maxAge is the only removed node left. Writing schedule.xml relies on
		// the X4DB/0 folder that installation() creates.
		for (Path root : new Path[] { old, installation }) {
			Files.writeString(root.resolve("X4config.xml"), "<x4><xstore><repositoryPath>./X4DB</repositoryPath></xstore>"
					+ "<temporaryDir>./temp</temporaryDir><licenseFile>./x4.license</licenseFile><maxAge>60</maxAge></x4>");
			Files.writeString(root.resolve("X4DB/0/schedule.xml"), "<schedule/>");
			Files.writeString(root.resolve("startX4.bat"), "set JAVA_OPTS=-Xmx1g\r\n");
		}

		Main.main(new String[] { "-i", installation.toString(), "-if", old.toString() });

		String x4config = Files.readString(installation.resolve("X4config.xml"));
		assertFalse(x4config.contains("maxAge"), x4config);
	}

	/**
	 * Writes a complete installation of the given version and returns its root. The version also
	 * names the x4 war, which is what sets x4-<version>.war apart from custom.war.
	 */
	private static Path installation(Path root, String version) throws IOException {
		Files.createDirectories(root.resolve("X4DB/0"));
		Files.writeString(root.resolve("version.txt"), version);
		Files.writeString(root.resolve("X4config.xml"), "<x4><xstore><repositoryPath>./X4DB</repositoryPath></xstore>"
				+ "<temporaryDir>./temp</temporaryDir><licenseFile>./x4.license</licenseFile><server><jndi>java:/X4</jndi></server>"
				+ "<productionMode>false</productionMode><cache>true</cache><maxAge>60</maxAge><xsltTransformer>saxon</xsltTransformer></x4>");
		Path deployments = Files.createDirectories(root.resolve("wildfly/standalone/deployments"));
		war(deployments.resolve("custom.war"));
		war(deployments.resolve("x4-" + version + ".war"));
		return root;
	}

	private static void war(Path war) throws IOException {
		// The war is a zip whose only entry is WEB-INF/web.xml; closing the ZipOutputStream
		// finishes the archive before anything reads it.
		try (OutputStream out = Files.newOutputStream(war); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			zip.write(WEB_XML.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
	}

	private static String webXml(Path war) throws IOException {
		// Reads the WEB-INF/web.xml entry back as UTF-8 text and closes the war again.
		try (ZipFile zip = new ZipFile(war.toFile())) {
			return new String(zip.getInputStream(zip.getEntry("WEB-INF/web.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
