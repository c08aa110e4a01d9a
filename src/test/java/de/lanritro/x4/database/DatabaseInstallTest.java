/*
 * Runs the database tool Main and CreateH2DB against H2 files in a temporary folder, and against
 * PostgreSQL when configured. Afterwards it checks the row in X4SERVER.X4_VERSION and table
 * contents with plain JDBC. Each helper opens and closes its own connection per statement, so the
 * tool and the test never share one. Upgrades start either from a stored version lowered by hand
 * or from an older schema built by hand.
 */
package de.lanritro.x4.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.lanritro.x4.server.migration.sql.CreateH2DB;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Creation and upgrade of the X4 database from the versioned scripts. The PostgreSQL case needs a
 * database named by X4_TEST_PG_URL, X4_TEST_PG_USER and X4_TEST_PG_PASSWORD (system property or
 * environment), which .ci/run provides.
 */
class DatabaseInstallTest {

	@TempDir
	Path dir;

	@Test
	void createH2DBCreatesTheCurrentVersionAndFindsItUpToDateAfterwards() throws Exception {
		// CreateH2DB gets the target folder and creates the database below SQL/H2DB, named after
		// the version, which is where the url on the next line points.
		CreateH2DB.main(new String[] { dir.toString() });
		String url = "jdbc:h2:" + dir + "/SQL/H2DB/x4-7.3.1";
		assertEquals("7.3.1", version(url, "sa", "sa"));

		// A row written after creation must survive the second run, so that run has to find the
		// database current and leave its tables alone.
		execute(url, "sa", "sa", "INSERT INTO savepoint (x4_savepoint_id, x4_process_id, x4_pid, x4_puid, x4_savetime,"
				+ " x4_nextactionid, x4_metadata) VALUES ('s1', 'p', 1, 'u', CURRENT_TIMESTAMP, 2, X'00')");
		CreateH2DB.main(new String[] { dir.toString() });
		assertEquals("1", query(url, "sa", "sa", "SELECT COUNT(*) FROM savepoint"));
	}

	@Test
	void databaseToolCreatesAndUpgradesAnH2Database() throws Exception {
		createAndUpgrade("jdbc:h2:" + dir + "/x4", "sa", "sa");
	}

	@Test
	void credentialsAndAnswersPipedToTheDatabaseToolAreAllRead() throws Exception {
		String url = "jdbc:h2:" + dir + "/x4";
		InputStream stdin = System.in;
		// Three input lines: user, password and an n as answer. System.in is put back in finally
		// so that later code does not read this stream.
		System.setIn(new ByteArrayInputStream("sa\nsa\nn\n".getBytes(StandardCharsets.UTF_8)));
		try {
			Main.main(new String[] { "-j", url });
		} finally {
			System.setIn(stdin);
		}
		assertEquals("7.3.1", version(url, "sa", "sa"));
	}

	@Test
	void databaseOfVersion554IsMigratedAndKeepsItsSchedulerEntries() throws Exception {
		String url = "jdbc:h2:" + dir + "/x4-554";
		// Builds by hand an X4SERVER.JOB table with one job as the starting schema; -v 5.5.4 gives
		// the tool the version to migrate from.
		execute(url, "sa", "sa", "CREATE SCHEMA X4SERVER");
		execute(url, "sa", "sa", "CREATE TABLE X4SERVER.JOB (X4_ID BIGINT NOT NULL PRIMARY KEY, X4_PROCESSDEFINITION VARCHAR(1024) NOT NULL)");
		execute(url, "sa", "sa", "INSERT INTO X4SERVER.JOB VALUES (1, 'x4db://1/Orders/Processes/Order.bpm')");

		Main.main(new String[] { "-j", url, "-u", "sa", "-p", "sa", "-v", "5.5.4", "--silent" });

		assertEquals("7.3.1", version(url, "sa", "sa"));
		// The job row must still be there after every script from 5.5.4 upward has run.
		assertEquals("1", query(url, "sa", "sa", "SELECT COUNT(*) FROM X4SERVER.JOB"));
	}

	@Test
	void databaseToolCreatesAndUpgradesAPostgreSQLDatabase() throws Exception {
		String url = setting("X4_TEST_PG_URL");
		// Without X4_TEST_PG_URL the test is skipped, not failed.
		assumeTrue(url != null, "X4_TEST_PG_URL not set");
		String user = setting("X4_TEST_PG_USER");
		String password = setting("X4_TEST_PG_PASSWORD");
		// Removes what an earlier run left, so the tool starts from an empty database.
		execute(url, user, password, "DROP SCHEMA IF EXISTS X4SERVER CASCADE");
		execute(url, user, password, "DROP TABLE IF EXISTS savepoint");
		createAndUpgrade(url, user, password);
	}

	/**
	 * The first run creates the database. The second starts from a state marked 7.0.0 and without
	 * a savepoint table.
	 */
	private void createAndUpgrade(String url, String user, String password) throws Exception {
		String[] args = { "-j", url, "-u", user, "-p", password, "--silent" };
		Main.main(args);
		assertEquals("7.3.1", version(url, user, password));

		// a database of 7.0.0 gets the scripts of the later versions only
		execute(url, user, password, "DROP TABLE savepoint");
		execute(url, user, password, "UPDATE X4SERVER.X4_VERSION SET VERSION = '7.0.0'");
		Main.main(args);
		assertEquals("7.3.1", version(url, user, password));
		// The savepoint table, dropped before, is back and empty, so a script of a version after
		// 7.0.0 created it again.
		assertEquals("0", query(url, user, password, "SELECT COUNT(*) FROM savepoint"));
	}

	private static String setting(String name) {
		// A system property wins over the environment variable of the same name; with neither set
		// the result is null.
		return System.getProperty(name, System.getenv(name));
	}

	private static String version(String url, String user, String password) throws SQLException {
		return query(url, user, password, "SELECT VERSION FROM X4SERVER.X4_VERSION");
	}

	/**
	 * Returns the first column of the first row as text, for example "1" for a COUNT(*) over one
	 * row.
	 */
	private static String query(String url, String user, String password, String sql) throws SQLException {
		try (Connection connection = DriverManager.getConnection(url, user, password);
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(sql)) {
			resultSet.next();
			return resultSet.getString(1);
		}
	}

	private static void execute(String url, String user, String password, String sql) throws SQLException {
		try (Connection connection = DriverManager.getConnection(url, user, password);
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}
}
