package de.lanritro.x4.adapter.BamLogAdapter.database.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4.adapter.BamLogAdapter.database.access.DatabaseProviderHolder;
import de.lanritro.x4.core.api.config.beans.TimeUnitField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The BAM log database is set up by its bootstrap listener and its old rows are removed by the
 * cleanup job.
 */
class BamLogDatabaseTest {

	private static final List<String> TABLES = List.of("X4Status", "X4Message", "X4Data");

	@Test
	void initializerCreatesTheTablesAndCleanupRemovesOnlyOldRows() throws Exception {
		BamLogConfiguration configuration = new BamLogConfiguration();
		configuration.setConnectionString("jdbc:h2:mem:bamlog;DB_CLOSE_DELAY=-1");
		BamLogConfigProvider.INSTANCE.setConfiguration(configuration);
		new DbBamLogInitializer().initialize();

		try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection()) {
			for (String table : TABLES) {
				try (PreparedStatement insert = connection.prepareStatement("INSERT INTO \"" + table + "\" (\"Timestamp\") VALUES (?)")) {
					insert.setTimestamp(1, Timestamp.valueOf(LocalDateTime.now().minusDays(3)));
					insert.executeUpdate();
					insert.setTimestamp(1, Timestamp.valueOf(LocalDateTime.now().minusHours(2)));
					insert.executeUpdate();
				}
			}
			connection.commit();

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
