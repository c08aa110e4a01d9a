/*
 * Sets the ERROR status on the process-level executions of crashed process instances, in both the
 * before and the after execution table. For each table it formats one UPDATE whose id subselect
 * finds that table's non-step rows through the call stack table, then batches one parameter set
 * per crash. The tables are updated one after the other on separate connections, so a SQLException
 * on the first is logged and the second still runs.
 */
package de.lanritro.x4.plugins.sqlprofiling;

import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.plugins.profiler.api.ProcessCrashObserver;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessCrash;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DatabaseProviderHolder;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DbToolsFactory;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.QueryHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@link ProcessCrashObserver} interface. This class is able to react on detected process crashes by updating the processstatus of the whole call stack.
 *
 */
public class SqlProcessCrashHandler implements ProcessCrashObserver {
  private static final Logger LOGGER = LoggerFactory.getLogger(SqlProcessCrashHandler.class);
  /**
   * The %s is replaced by the table name; rows with isstep true are never selected, so step
   * executions keep their status.
   */
  private static final String EXECUTION_SUBSELECT = "select e.id from %s e left join processprofilingcallstack p on p.eventid = e.eventid where p.processinstanceid = ? and e.isstep = false";
  private static final String UPDATE_CRASHED = "UPDATE %s SET processstatus = ? WHERE id IN (%s);";
  private static final String TABLE_BEFOREEXECUTION = "beforeexecution";
  private static final String TABLE_AFTEREXECUTION = "afterexecution";

  @Override
  public void detectedProcessCrashs(Collection<ProcessCrash> detectedProcessCrashs) {
    executeUpdateForTable(TABLE_BEFOREEXECUTION, detectedProcessCrashs);
    executeUpdateForTable(TABLE_AFTEREXECUTION, detectedProcessCrashs);
  }

  private void executeUpdateForTable(String table, Collection<ProcessCrash> detectedProcessCrashs) {
    QueryHelper queryHelper = DbToolsFactory.getInstance().createQueryHelper();
    String subselect = String.format(EXECUTION_SUBSELECT, table);
    // For the before table this gives UPDATE beforeexecution SET processstatus = ? WHERE id IN
    // (select e.id from beforeexecution e ... where p.processinstanceid = ? and e.isstep = false).
    String sql = String.format(UPDATE_CRASHED, table, subselect);
    try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection();
        PreparedStatement ps = connection.prepareStatement(sql)) {
      Iterator<ProcessCrash> iterator = detectedProcessCrashs.iterator();
      while (iterator.hasNext()) {
        // The stored value is the enum ordinal, so reordering ProcessStatus changes what is
        // written; the instance id is bound through the vendor's QueryHelper.
        ps.setInt(1, ProcessStatus.ERROR.ordinal());
        queryHelper.writeUUID(ps, 2, iterator.next().getProcessInstanceId());
        ps.addBatch();
      }
      int affected = 0;
      for (int count : ps.executeBatch()) {
        // Drivers may report negative codes such as Statement.SUCCESS_NO_INFO, so only positive
        // counts are summed; counts [3, -2, 1] give 4.
        if (count > 0) {
          affected += count;
        }
      }
      LOGGER.info("Detected process crashes. Updatet {} processexecutions to 'CRASHED'", affected);
    } catch (SQLException e) {
      LOGGER.error(e.getMessage(), e);
    }
  }
}
