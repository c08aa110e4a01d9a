/*
 * Builds the OldInstallation below a temporary root and runs the database tool's --x4db option,
 * with and without --simulate, as well as the separate x4db tool. It then reads the project files
 * back with plain string searches to check what each migration changed. StandardOutput captures
 * the help text of a run without options.
 */
package de.lanritro.x4.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The x4db migration of the database tool and of the x4db tool, on projects of 6.2.0.
 */
class ProjectMigrationTest {

	@TempDir
	Path root;

	@Test
	void simulationChangesNothingAndTheRunMigratesEveryProject() throws Exception {
		Path x4db = OldInstallation.create(root);
		String wad = Files.readString(x4db.resolve("1/Portal/Portal.wad"));

		// --simulate must leave every file as found, which is checked here on the .wad and on the
		// .project file.
		Main.main(new String[] { "--x4db", x4db.toString(), "--simulate" });
		assertEquals(wad, Files.readString(x4db.resolve("1/Portal/Portal.wad")));
		assertTrue(Files.exists(x4db.resolve("1/Orders/Orders.project")));

		Main.main(new String[] { "--x4db", x4db.toString() });
		String migratedWad = Files.readString(x4db.resolve("1/Portal/Portal.wad"));
		// The password TextBox becomes a PasswordBox, and the Login element and the path attribute
		// leave the .wad; the path reappears as Url in the .wac.
		assertTrue(migratedWad.contains("<PasswordBox name=\"pw\"/>"), migratedWad);
		assertFalse(migratedWad.contains("Login") || migratedWad.contains("path="), migratedWad);
		assertTrue(Files.readString(x4db.resolve("1/Portal/Portal.wac")).contains("<Url path=\"/portal\"/>"));
		String process = Files.readString(x4db.resolve("1/Orders/Processes/Order.bpm"));
		// Only the breakpointLine parameter of the step is dropped; customer stays.
		assertFalse(process.contains("breakpointLine"), process);
		assertTrue(process.contains("customer"), process);
		// The .project file is replaced by a pom.xml carrying the current x4 version, 7.3.1.
		assertFalse(Files.exists(x4db.resolve("1/Orders/Orders.project")));
		assertTrue(Files.readString(x4db.resolve("1/Orders/pom.xml")).contains("<x4.version>7.3.1</x4.version>"));
		// The global 0/schedule.xml becomes a per-project Orders.schedule with a Startup entry and
		// a cron expression for the 15m period, and the old file is removed.
		String schedule = Files.readString(x4db.resolve("1/Orders/Orders.schedule"));
		assertTrue(schedule.contains("<Startup ") && schedule.contains("cronExpression="), schedule);
		assertFalse(Files.exists(x4db.resolve("0/schedule.xml")));
		// X4config.xml lies in root, the parent of the X4DB folder, and loses
		// allowClassicProjectCreation.
		assertFalse(Files.readString(root.resolve("X4config.xml")).contains("allowClassicProjectCreation"));
	}

	@Test
	void aScheduleFileThatCannotBeConvertedIsKept() throws Exception {
		Path x4db = OldInstallation.create(root);
		// With an entry carrying a startTime attribute, the schedule is not converted, and the
		// file must read exactly as written.
		String schedule = "<schedule><startup><process id=\"1/Orders/Processes/Order.bpm\" startTime=\"2020-01-01 08:00\"/></startup></schedule>";
		Files.writeString(x4db.resolve("0/schedule.xml"), schedule);

		Main.main(new String[] { "--x4db", x4db.toString() });

		assertEquals(schedule, Files.readString(x4db.resolve("0/schedule.xml")));
	}

	@Test
	void withoutOptionsTheToolPrintsItsHelpAndDoesNothing() {
		String help = StandardOutput.of(() -> {
			try {
				// Main.main declares IOException, which a Runnable cannot throw, so it is wrapped.
				Main.main(new String[0]);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		// The help lists --x4db and --jdbc but not --simulate.
		assertTrue(help.contains("-x, --x4db") && help.contains("-j, --jdbc") && !help.contains("simulate"), help);
	}

	@Test
	void x4dbToolMigratesTheProjectsBelowTheFolder() throws Exception {
		Path x4db = OldInstallation.create(root);

		// -d points at folder 1, which holds the projects, not at the X4DB folder.
		de.lanritro.x4.server.migration.x4db.Main.main(new String[] { "-d", x4db.resolve("1").toString() });

		assertTrue(Files.exists(x4db.resolve("1/Portal/pom.xml")));
		assertTrue(Files.readString(x4db.resolve("1/Portal/Portal.wad")).contains("PasswordBox"));
	}
}
