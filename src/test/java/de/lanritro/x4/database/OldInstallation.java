/*
 * Writes the files of an old installation below a given root, creating parent folders as needed.
 * It returns the X4DB folder rather than the root, so callers address projects as 1/Orders and
 * 1/Portal and find X4config.xml in its parent.
 */
package de.lanritro.x4.database;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * An installation folder of version 6.2.0 with an X4DB of two projects: a BPM project with a
 * process, a web app and a schedule.
 */
final class OldInstallation {

	private OldInstallation() {
	}

	static Path create(Path root) throws IOException {
		write(root.resolve("version.txt"), "6.2.0");
		write(root.resolve("X4config.xml"), "<x4><xstore><repositoryPath>./X4DB</repositoryPath></xstore>"
				+ "<allowClassicProjectCreation>true</allowClassicProjectCreation></x4>");
		Path x4db = root.resolve("X4DB");
		// Orders is a BPM project whose .project lists Processes/Order.bpm; its step carries a
		// breakpointLine parameter next to an ordinary one.
		write(x4db.resolve("1/Orders/Orders.project"), "<projectDescription><UUID>3f1c0b56-8a1e-4c39-9a55-0e6b2d3c4a10</UUID>"
				+ "<Version>6.2.0</Version><BPM><Path path=\"Processes/Order.bpm\"/></BPM></projectDescription>");
		write(x4db.resolve("1/Orders/Processes/Order.bpm"), "<process><Case name=\"order\"/><step name=\"s1\">"
				+ "<Parameter name=\"breakpointLine\" value=\"3\"/><Parameter name=\"customer\" value=\"c\"/></step></process>");
		write(x4db.resolve("1/Portal/Portal.project"), "<projectDescription><UUID>7d2e9c44-1b6f-4f0a-8c3e-2a9b5e6d7f21</UUID>"
				+ "<Version>6.2.0</Version><WebApp><Path path=\"Portal.wad\"/></WebApp></projectDescription>");
		write(x4db.resolve("1/Portal/Portal.wac"), "<Configuration xmlns=\"http://lanritro.de/webapp/1.0\"/>");
		// The web app has a path attribute, a Login element and a TextBox of type password, which
		// are the parts the migration rewrites.
		write(x4db.resolve("1/Portal/Portal.wad"), "<WebApp path=\"/portal\"><Login/><Components>"
				+ "<TextBox name=\"pw\" type=\"password\"/></Components></WebApp>");
		// The schedule sits in folder 0 and names the Orders process twice: once at startup and
		// once every 15m.
		write(x4db.resolve("0/schedule.xml"), "<schedule><startup><process id=\"1/Orders/Processes/Order.bpm\"/></startup>"
				+ "<process id=\"1/Orders/Processes/Order.bpm\" period=\"15m\"/></schedule>");
		return x4db;
	}

	private static void write(Path file, String content) throws IOException {
		// Parent folders are created per file, so create() can write nested paths in any order.
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}
}
