/*
 * Runs the one-time setup of Bam logging: it picks a configuration, creates the shared database
 * provider, brings the schema up to date with Liquibase and starts periodic cleanup. initialize
 * checks the configured JDBC connection and falls back to a default instance using a local H2
 * database when the check fails. A static flag lets only the first call in the JVM do any of this.
 */
package de.lanritro.x4.adapter.BamLogAdapter.database.config;

import de.lanritro.x4.adapter.BamLogAdapter.database.access.DatabaseProviderHolder;
import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import liquibase.Contexts;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.DatabaseException;
import liquibase.exception.LiquibaseException;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbBamLogInitializer extends BootstrapListenerAdapter {

  private static final Logger LOGGER = LoggerFactory.getLogger(DbBamLogInitializer.class);

  /**
   * Static, so it is shared by an instance created in DatabaseProviderHolder and any other
   * instance. compareAndSet lets exactly one caller switch it from false to true.
   */
  private static AtomicBoolean isInitialized = new AtomicBoolean();

  private static final List<String> changelogFilesNames = List.of(
      "/database/changelogBamLog/changelog-root.xml");

  public void initialize() {
    final boolean acquired = isInitialized.compareAndSet(false, true);
    if (!acquired) {
      return;
    }
    LOGGER.info("Initializing SQL-BamLog.");
    BamLogConfiguration configuration = BamLogConfigProvider.INSTANCE.getConfiguration();
    if (!BamLogConfigurationValidator.INSTANCE.isValidJDBCConnection(configuration)) {
      LOGGER.error("SQL-BamLog connection is not valid. An H2 database will be used instead by default");
      configuration = new BamLogConfiguration();
    }
    // Must come before updateDatabase. With no provider yet, getDbProvider would call back into
    // initialize, which returns at once because the flag is already set.
    DatabaseProviderHolder.INSTANCE.init(configuration);
    updateDatabase();
    ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    final TimeUnitField keepLogs = configuration.getKeepLogs();
    final TimeUnitField runCleanUp = configuration.getRunCleanUp();
    // Cleanup is scheduled only for a positive keep duration. The initial delay is 1 unit of
    // runCleanUp, and the period is runCleanUp. With the defaults, rows older than 1 day are
    // deleted every hour, the first time after 1 hour.
    if (keepLogs.getDuration() > 0) {
      scheduledExecutor.scheduleAtFixedRate(
          new DatabaseCleanupJob(keepLogs),
          1,
          runCleanUp.getDuration(),
          runCleanUp.getTimeUnit());
    }
  }

  public void updateDatabase() {
    // Changelogs are applied in list order, each on its own connection.
    changelogFilesNames.forEach(this::applyChangelogUpdate);
  }

  private void applyChangelogUpdate(final String changelogFileName) {
    try (final Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection()) {
      executeLiquibaseUpdate(changelogFileName, connection);
    } catch (DatabaseException | SQLException e) {
      // Connection errors are logged and not rethrown, so startup goes on without the schema
      // update.
      LOGGER.error(e.getMessage(), e);
    }
  }

  private void executeLiquibaseUpdate(final String changelogFileName,
                                      final Connection connection) throws DatabaseException, SQLException {
    Database db = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
    ClassLoaderResourceAccessor changelogAccessor = new ClassLoaderResourceAccessor();
    try (Liquibase liquibase = new Liquibase(changelogFileName, changelogAccessor, db)) {
      liquibase.update(new Contexts());
      // Commits the applied changes on this connection before it is closed.
      connection.commit();
    } catch (LiquibaseException | SQLException e) {
      // Messages are compared in upper case. Errors about an existing DATABASECHANGELOG table or
      // changeset checksums are not logged, all others are logged, and none is rethrown.
      if (!(e.getMessage().toUpperCase().contains("\"DATABASECHANGELOG\" ALREADY EXISTS")
          || e.getMessage().toUpperCase().contains("CHANGESETS CHECK SUM"))) {
        LOGGER.error(e.getMessage(), e);
      }
    }
  }
}
