/*
 * Deletes profiling rows older than a configured age from three tables and logs how many were
 * removed. run is meant for a scheduler and hands off to cleanupOlderThan. That method turns the
 * age into a cutoff timestamp via calculateTime and runs the delete statements in a fixed order on
 * one connection. Before-events and call stacks are only removed while their after-event still
 * exists, so after-events are deleted last.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.config;

import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DatabaseProviderHolder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalUnit;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseCleanupJob implements Runnable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseCleanupJob.class);

    /**
     * Shared tail of every delete statement; its single placeholder receives the cutoff timestamp,
     * and rows whose logtime equals the cutoff are kept.
     */
    private static final String DELETE_WHERE = " AND logtime < ? ";
    /**
     * Removes only before-events that have a matching after-event by eventid, so an old
     * before-event still waiting for its after-event survives the cleanup.
     */
    private static final String DELETE_BEFORE_EVENT = "DELETE FROM beforeexecution where id in (select b2.id from beforeexecution b2 join afterexecution a on a.eventid  = b2.eventid) " + DELETE_WHERE;
    /**
     * The 1 = 1 lets the shared AND clause be appended unchanged.
     */
    private static final String DELETE_AFTER_EVENT = "DELETE FROM afterexecution WHERE 1 = 1 " + DELETE_WHERE;
    /**
     * Only matches call stacks whose after-event still exists, so it must run before
     * DELETE_AFTER_EVENT too.
     */
    private static final String DELETE_CALLSTACK = "DELETE FROM processprofilingcallstack where id in (select cs2.id from processprofilingcallstack cs2 join afterexecution a on cs2.eventid  = a.eventid) " + DELETE_WHERE;

    private TimeUnitField deleteOlderThanMinutes;

    public DatabaseCleanupJob(TimeUnitField deleteOlderThanMinutes)
    {
        this.deleteOlderThanMinutes = deleteOlderThanMinutes;
    }

    /**
     * An SQLException is logged instead of thrown, because an exception escaping a task run by
     * scheduleAtFixedRate suppresses all its later runs.
     */
    @Override
    public void run()
    {
        try
        {
            cleanupOlderThan(deleteOlderThanMinutes);
        }
        catch (SQLException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public void cleanupOlderThan(TimeUnitField olderThan) throws SQLException
    {
        Timestamp dropTo = calculateTime(olderThan);
        List<String> delStatements = new ArrayList<>();
        delStatements.add(DELETE_BEFORE_EVENT);
        delStatements.add(DELETE_CALLSTACK);
        delStatements.add(DELETE_AFTER_EVENT);

        LOGGER.info("Cleanup old sql-profiling logs...");

        try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection();)
        {
            int affected = 0;
            for (String stmt : delStatements)
            {
                // Each statement has its own try, so a failing delete is logged and the remaining
                // ones still run; affected only counts rows from statements that succeeded.
                try (PreparedStatement ps = connection.prepareStatement(stmt))
                {
                    ps.setTimestamp(1, dropTo);
                    affected += ps.executeUpdate();
                }
                catch (Exception e)
                {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            LOGGER.info("Cleanup old sql-profiling logs: removed {} entries.", affected);
        }
    }

    /**
     * Subtracts the configured duration from the current time, using the ChronoUnit taken from
     * each field's base unit; for 1 DAYS at 10:00 today the cutoff is 10:00 yesterday, turned into
     * a Timestamp from the local date-time without the zone.
     */
    private Timestamp calculateTime(TimeUnitField olderThan)
    {
        ZonedDateTime now = ZonedDateTime.now();
        TemporalUnit unit = null;
        switch (olderThan.getTimeUnit())
        {
            case MILLISECONDS:
                unit = ChronoField.MILLI_OF_DAY.getBaseUnit();
                break;
            case SECONDS:
                unit = ChronoField.SECOND_OF_DAY.getBaseUnit();
                break;
            case MINUTES:
                unit = ChronoField.MINUTE_OF_DAY.getBaseUnit();
                break;
            case HOURS:
                unit = ChronoField.HOUR_OF_DAY.getBaseUnit();
                break;
            case DAYS:
                unit = ChronoField.DAY_OF_MONTH.getBaseUnit();
                break;
            default:
                break;
        }
        return Timestamp.valueOf(now.minus(olderThan.getDuration(), unit).toLocalDateTime());
    }

}
