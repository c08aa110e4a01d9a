/*
 * Answers profiler queries by reading stored process executions through a new ProcessInfoReader on
 * each call, with a different failure handling for each method.
 */
package de.lanritro.x4.plugins.sqlprofiling;

import de.lanritro.x4.plugins.profiler.api.ProcessAnalysing;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.ProcessInfoReader;

import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlProcessAnalysing implements ProcessAnalysing {
  private static final Logger LOGGER = LoggerFactory.getLogger(SqlProcessAnalysing.class);

  @Override
  public ProcessExecutions getProcesses(ProcessAnalysingQuery filter) {
    try {
      ProcessInfoReader reader = new ProcessInfoReader();
      // A SQLException is logged and turned into an empty ProcessExecutions; other exceptions
      // propagate to the caller.
      return reader.readFilteredProcessInfo(filter);
    } catch (SQLException e) {
      LOGGER.error(e.getMessage(), e);
    }
    return new ProcessExecutions();
  }

  @Override
  public Optional<ProcessInformation> findProcessDetails(UUID id) {
    try {
      ProcessInfoReader reader = new ProcessInfoReader();
      // A null from the reader becomes an empty Optional, and any exception is logged and rethrown
      // as IllegalStateException.
      return Optional.ofNullable(reader.readProcessInfoByProcessId(id));
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
}
