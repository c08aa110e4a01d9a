/*
 * Deletes Bam log rows older than a configured age from the X4Status, X4Message and X4Data tables.
 * It is a Runnable that the initializer schedules at a fixed rate. Each run computes one cutoff
 * timestamp, now minus the duration, then issues one parameterized DELETE per table in that order
 * on a single connection. It commits once at the end and logs the total number of affected rows.
 */
package de.lanritro.x4.adapter.BamLogAdapter.database.config;

import de.lanritro.x4.adapter.BamLogAdapter.database.access.DatabaseProviderHolder;
import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.shared.database.RollbackHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalUnit;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseCleanupJob implements Runnable {

  private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseCleanupJob.class);

  /**
   * Appended to each DELETE. Its one parameter is the cutoff, so only rows strictly older than it
   * are removed.
   */
  private static final String DELETE_WHERE_LOGTIME = " WHERE \"Timestamp\" < ? ";
  private static final String DELETE_STATUS = "DELETE FROM \"X4Status\"";
  private static final String DELETE_MESSAGE = "DELETE FROM \"X4Message\"";
  private static final String DELETE_DATA = "DELETE FROM \"X4Data\"";

  /**
   * Fixed order in which the tables are purged; deleteOldLogs joins each entry with the WHERE
   * clause.
   */
  private final static List<String> delStatements = new ArrayList<>();

  static {
    delStatements.add(DELETE_STATUS);
    delStatements.add(DELETE_MESSAGE);
    delStatements.add(DELETE_DATA);
  }

  private TimeUnitField deleteOlderThan;

  public DatabaseCleanupJob(final TimeUnitField deleteOlderThanMinutes) {
    this.deleteOlderThan = deleteOlderThanMinutes;
  }

  @Override
  public void run() {
    // will never fail
    try {
      // Every exception is caught and logged. This matters for a task run by a
      // ScheduledExecutorService, because a task that throws has all its later runs suppressed.
      cleanupOlderThan(deleteOlderThan);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
  }

  public void cleanupOlderThan(final TimeUnitField olderThan) throws Exception {
    // The cutoff is computed once, so all three tables are purged against the same instant.
    final Timestamp dropTo = calculateTime(olderThan);
    int affected = 0;
    LOGGER.info("Cleanup old Bam logs...");
    // One connection and one RollbackHandler serve all the deletes, and try-with-resources closes
    // both. The commit only runs after every statement has been tried.
    try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection();
        RollbackHandler rollbackHandler = new RollbackHandler(connection, false)) {
      affected = deleteOldLogs(dropTo, connection, rollbackHandler);
      rollbackHandler.commit();
      LOGGER.info("Cleanup old Bam logs: removed {} entries.", affected);
    } catch (Exception e) {
      // nothing else to do
      LOGGER.error("Error while deleting old BamLog entries", e);
    }
  }

  private int deleteOldLogs(
      final Timestamp dropTo,
      final Connection connection,
      final RollbackHandler rollbackHandler) throws Exception {
    int affected = 0;
    for (String stmt : delStatements) {
      final String delStmt = stmt + DELETE_WHERE_LOGTIME;
      try (PreparedStatement ps = connection.prepareStatement(delStmt)) {
        ps.setTimestamp(1, dropTo);
        ps.executeUpdate();
        // getUpdateCount gives the row count of the statement just run; the counts of the tables
        // are summed.
        affected += ps.getUpdateCount();
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        // A failing statement is logged, the transaction so far is rolled back and the count is
        // reset to 0. The loop then continues with the remaining tables.
        rollbackHandler.rollback();
        affected = 0;
      }
    }
    return affected;
  }

  private Timestamp calculateTime(final TimeUnitField olderThan) {
    // Uses the system default time zone. The result is turned into a zone-less local date-time for
    // the JDBC Timestamp.
    final ZonedDateTime now = ZonedDateTime.now();
    TemporalUnit unit = null;
    // Each ChronoField's base unit is the matching ChronoUnit: MILLIS, SECONDS, MINUTES, HOURS or
    // DAYS. For example, at 10:00 with 2 HOURS the cutoff is 08:00 the same day.
    switch (olderThan.getTimeUnit()) {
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
