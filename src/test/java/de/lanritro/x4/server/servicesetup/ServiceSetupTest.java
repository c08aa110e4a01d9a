/*
 * Runs ModifyX4Server and UninstallX4Server as separate Java programs against an installation
 * folder built in a temp directory. It then checks the files they rewrote and the commands they
 * passed to cmd. The run helper starts each program with this test's own classpath and puts
 * stubs/bin first on PATH. It also sets CMD_STANDIN_LOG so the cmd found there logs every command
 * to cmd.log, and each program must exit with 0. The order is fixed: install with arguments,
 * modify again without arguments, then uninstall.
 */
package de.lanritro.x4.server.servicesetup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Windows service setup on an installation folder, run as its own program with the cmd
 * stand-in of stubs/bin on the PATH.
 */
class ServiceSetupTest {

	@TempDir
	Path root;

	@Test
	void installPatchesTheServerOnceAndUninstallRemovesTheService() throws Exception {
		Path server = root.resolve("Server");
		// JAVA_OPTS starts at -Xmx512M with no -Dx4.config.file, so the assertions below can
		// detect both changes.
		write(server.resolve("wildfly/bin/standalone.conf.bat"), "rem set \"JAVA_HOME=C:\\jdk\"\n"
				+ "set \"JAVA_OPTS=-Xms64M -Xmx512M -XX:MetaspaceSize=96M -XX:MaxMetaspaceSize=256m\"\nrem set \"GC_LOG=true\"\n");
		// The relative ./X4DB path is expected to become an absolute path under the server folder,
		// both here and in X4Config.xml.
		write(server.resolve("wildfly/standalone/configuration/standalone.xml"), "<server><path name=\"h\" path=\"./X4DB\"/></server>");
		write(server.resolve("X4Config.xml"), "<x4><xstore><repositoryPath>./X4DB</repositoryPath></xstore></x4>");
		Path tools = Files.createDirectories(server.resolve("Tools"));

		run(ModifyX4Server.class, tools, "install", "x4server", "x4ServerPath=" + server);
		// A second run without arguments. The single -Dx4.config.file occurrence checked below
		// shows that repeating the patch does not add the option twice.
		run(ModifyX4Server.class, tools);
		run(UninstallX4Server.class, tools);

		String conf = Files.readString(server.resolve("wildfly/bin/standalone.conf.bat"));
		assertTrue(conf.contains("-Xmx1G") && conf.contains("-Dx4.config.file=" + server + "/X4config.xml"), conf);
		// Splitting around the option yields one more piece than its number of occurrences, so one
		// occurrence gives 2 - 1 = 1.
		assertEquals(1, conf.split("-Dx4.config.file").length - 1);
		assertTrue(Files.readString(server.resolve("X4Config.xml")).contains(server + "/X4DB"));
		assertTrue(Files.readString(server.resolve("wildfly/standalone/configuration/standalone.xml")).contains(server + "/X4DB"));
		String service = server.resolve("wildfly/bin/service/service.bat").toString();
		// Exactly two logged lines means the second modify run issued no service command.
		assertEquals(List.of("cmd stand-in asked to run: " + service + " install /name X4Server",
				"cmd stand-in asked to run: " + service + " uninstall /name X4Server"), Files.readAllLines(root.resolve("cmd.log")));
	}

	private void run(Class<?> program, Path workingDirectory, String... args) throws IOException, InterruptedException {
		List<String> command = new java.util.ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), program.getName()));
		command.addAll(List.of(args));
		// Each program runs in the Tools folder, and inheritIO sends its output to the test
		// console.
		ProcessBuilder builder = new ProcessBuilder(command).directory(workingDirectory.toFile()).inheritIO();
		builder.environment().put("PATH", Paths.get("stubs/bin").toAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		builder.environment().put("CMD_STANDIN_LOG", root.resolve("cmd.log").toString());
		// waitFor blocks until the program exits. A non-zero exit code fails the test.
		assertEquals(0, builder.start().waitFor());
	}

	private static void write(Path file, String content) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}
}
