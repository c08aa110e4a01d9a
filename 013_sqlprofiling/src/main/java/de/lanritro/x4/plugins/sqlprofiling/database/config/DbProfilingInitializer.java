/*
 * Sets up SQL profiling once per JVM. It initialises the database provider from the configuration,
 * migrates the schema with a Liquibase changelog, and schedules the periodic cleanup job. The
 * provider must be initialised before updateDatabase, since the migration takes its connection
 * from it.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.config;

import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DatabaseProviderHolder;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;

import java.sql.Connection;
import java.sql.SQLException;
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

public class DbProfilingInitializer extends BootstrapListenerAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DbProfilingInitializer.class);
    /**
     * Static, so the once-only guard holds across all instances of the initializer.
     */
    private static AtomicBoolean isInitialized = new AtomicBoolean();

    public void initialize()
    {
        // compareAndSet lets only the first caller proceed, even when calls are concurrent; every
        // later call returns at once.
        boolean value = isInitialized.compareAndSet(false, true);
        if (!value)
        {
            return;
        }
        LOGGER.info("Initializing SQL-Profiling.");

        DatabaseProviderHolder.INSTANCE.init(SqlProfilingConfigProvider.INSTANCE.getConfiguration());

        try
        {
            updateDatabase();
        }
        catch (SQLException e)
        {
            LOGGER.error(e.getMessage(), e);
        }

        SqlProfilingConfiguration configuration = SqlProfilingConfigProvider.INSTANCE.getConfiguration();
        ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        TimeUnitField keepLogs = configuration.getKeepLogs();
        TimeUnitField runCleanUp = configuration.getRunCleanUp();
        // A keepLogs duration of zero or less disables cleanup. Otherwise the job starts one
        // runCleanUp time unit after scheduling and repeats every runCleanUp duration, for example
        // hourly with the default of 1 HOURS.
        if (keepLogs.getDuration() > 0)
        {
            scheduledExecutor.scheduleAtFixedRate(
                    new DatabaseCleanupJob(keepLogs), 1, runCleanUp.getDuration(), runCleanUp.getTimeUnit());
        }
    }

    /**
     * Failures from opening or closing the connection are logged here, so startup continues
     * without an updated schema.
     */
    public void updateDatabase() throws SQLException
    {
        try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection())
        {
            executeUpdate(connection);
        }
        catch (DatabaseException | SQLException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void executeUpdate(Connection connection) throws DatabaseException, SQLException
    {
        // Liquibase picks its database dialect from the live JDBC connection and reads the
        // changelog from the classpath.
        Database db = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
        ClassLoaderResourceAccessor changelogAccessor = new ClassLoaderResourceAccessor();
        try (Liquibase liquibase = new Liquibase("sql_profiling_db_changelog.xml", changelogAccessor, db))
        {
            liquibase.update(new Contexts());
            // Commits the applied changesets explicitly; on a Liquibase or SQL failure the
            // connection is rolled back instead.
            connection.commit();
        }
        catch (LiquibaseException | SQLException e)
        {
            LOGGER.error(e.getMessage(), e);
            if (connection != null)
            {
                connection.rollback();
            }

        }
    }

}
