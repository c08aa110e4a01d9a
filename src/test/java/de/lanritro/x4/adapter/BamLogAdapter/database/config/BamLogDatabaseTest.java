/*
 * Checks how DbBamLogInitializer sets up the BAM log database and how DatabaseCleanupJob removes
 * rows. Before each test, the initialize helper installs a BamLogConfiguration with the test's
 * connection string and reruns the initializer. The connection then comes from the provider the
 * initializer leaves in DatabaseProviderHolder. Both tests expect the same three tables, each with
 * a Timestamp column.
 */
package de.lanritro.x4.adapter.BamLogAdapter.database.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.adapter.BamLogAdapter.database.access.DatabaseProviderHolder;
import de.lanritro.x4.core.api.config.beans.TimeUnitField;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The BAM log database is set up by its bootstrap listener, in the default H2 database when the
 * configured one cannot be reached, and its old rows are removed by the cleanup job.
 */
class BamLogDatabaseTest {

	/**
	 * The SQL below quotes these names because H2 folds unquoted identifiers to upper case.
	 */
	private static final List<String> TABLES = List.of("X4Status", "X4Message", "X4Data");

	/**
	 * Runs the initializer, which runs once per JVM, anew over a configuration with the given URL.
	 */
	private static void initialize(String connectionString) throws Exception {
		// The flag is a static AtomicBoolean; setting it to false lets the next initialize call do
		// its work again.
		Field initialized = DbBamLogInitializer.class.getDeclaredField("isInitialized");
		initialized.setAccessible(true);
		((AtomicBoolean) initialized.get(null)).set(false);
		BamLogConfiguration configuration = new BamLogConfiguration();
		configuration.setConnectionString(connectionString);
		// The configuration must be in place before initialize reads it.
		BamLogConfigProvider.INSTANCE.setConfiguration(configuration);
		new DbBamLogInitializer().initialize();
	}

	@Test
	void anUnreachableDatabaseIsReplacedByTheDefaultH2Database() throws Exception {
		// Nothing is expected to listen on TCP port 1, so the connection fails and the fallback
		// applies.
		initialize("jdbc:h2:tcp://localhost:1/bamlog");

		try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection();
				Statement statement = connection.createStatement()) {
			assertTrue(connection.getMetaData().getURL().contains("BamLogDB"), connection.getMetaData().getURL());
			for (String table : TABLES) {
				// The query throws if a table is missing; the result set is closed at once.
				statement.executeQuery("SELECT COUNT(*) FROM \"" + table + "\"").close();
			}
		}
	}

	@Test
	void initializerCreatesTheTablesAndCleanupRemovesOnlyOldRows() throws Exception {
		initialize("jdbc:h2:mem:bamlog;DB_CLOSE_DELAY=-1");

		try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection()) {
			for (String table : TABLES) {
				try (PreparedStatement insert = connection.prepareStatement("INSERT INTO \"" + table + "\" (\"Timestamp\") VALUES (?)")) {
					// Each table gets one row three days old and one row two hours old.
					insert.setTimestamp(1, Timestamp.valueOf(LocalDateTime.now().minusDays(3)));
					insert.executeUpdate();
					insert.setTimestamp(1, Timestamp.valueOf(LocalDateTime.now().minusHours(2)));
					insert.executeUpdate();
				}
			}
			// Committed so the rows are no longer held in this connection's open transaction when
			// the cleanup job runs.
			connection.commit();

			// With a retention of one day, the three-day-old row is past the limit and the
			// two-hour-old row is not.
			new DatabaseCleanupJob(new TimeUnitField(1, TimeUnit.DAYS)).run();

			for (String table : TABLES) {
				try (Statement statement = connection.createStatement();
						ResultSet rows = statement.executeQuery("SELECT COUNT(*) FROM \"" + table + "\" WHERE \"Timestamp\" < DATEADD(DAY, -1, NOW())")) {
					rows.next();
					assertEquals(0, rows.getInt(1), table);
				}
				try (Statement statement = connection.createStatement();
						ResultSet rows = statement.executeQuery("SELECT COUNT(*) FROM \"" + table + "\"")) {
					rows.next();
					assertEquals(1, rows.getInt(1), table);
				}
			}
		}
	}
}
