/*
 * Collects process and process-step start and end events in two queues and writes them to the
 * profiling database in batches. The four profiling callbacks only enqueue, so callers never wait
 * on the database. flush drains each queue into a list and hands each list to its own
 * WriterWrapper, which opens a connection, inserts through the shared bulk writer and commits.
 * Writes run either on the caller's thread or on a four-thread pool, and a single-thread scheduler
 * calls flush(true) at the configured write cycle. Before-events and after-events go in separate
 * transactions, so one batch can commit while the other fails.
 */
package de.lanritro.x4.plugins.sqlprofiling;

import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DatabaseProviderHolder;
import de.lanritro.x4.plugins.sqlprofiling.database.access.DbToolsFactory;
import de.lanritro.x4.plugins.sqlprofiling.database.config.SqlProfilingConfigProvider;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.bulk.BaseSqlBulkWriter;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.bulk.ExecutionEventWrapper;
import de.lanritro.x4.shared.database.RollbackHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the ProcessProfiling interface. The given process and step
 * events will be stored into the given database. To avoid performance loss on
 * every insertion operation, the events will be stored batch wise. The
 * execution of the batches will be triggered by an scheduler which runs in an
 * own thread. The rate of execution will depend on the configuration
 * configuration.
 *
 */
public class SQLProfiler implements ProcessProfiling, ProcessStepProfiling, AutoCloseable {
  private static final Logger LOGGER = LoggerFactory.getLogger(SQLProfiler.class);
  /**
   * Filled by the callbacks and drained by flush, so callback threads and the scheduler thread use
   * them concurrently without locks.
   */
  private ConcurrentLinkedQueue<ExecutionEventWrapper<BeforeExecution>> beforeExecutions;
  private ConcurrentLinkedQueue<ExecutionEventWrapper<AfterExecution>> afterExecutions;
  private ScheduledExecutorService scheduledExecutor;
  /**
   * Runs the write tasks submitted by flush(true), so up to four batches from one or several flush
   * cycles can be written at the same time.
   */
  private ExecutorService dbWriteExecutorService = Executors.newFixedThreadPool(4);
  private BaseSqlBulkWriter sqlWriter;

  /**
   * Constructs a new SQLProfiler and initialize the queues, writer and scheduler.
   */
  public SQLProfiler() {
    beforeExecutions = new ConcurrentLinkedQueue<ExecutionEventWrapper<BeforeExecution>>();
    afterExecutions = new ConcurrentLinkedQueue<ExecutionEventWrapper<AfterExecution>>();
    scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    sqlWriter = DbToolsFactory.getInstance().createBulkSqlWriter();

    TimeUnitField writeCycle = SqlProfilingConfigProvider.INSTANCE.getConfiguration().getWriteCycle();
    long duration = writeCycle.getDuration();
    // A zero or negative cycle disables automatic writing, and events stay queued until flush is
    // called directly. With a cycle of 5 seconds, the first flush runs 5 seconds after
    // construction and then every 5 seconds. Scheduled runs never overlap, but the database writes
    // they submit may.
    if (duration > 0) {
      scheduledExecutor.scheduleAtFixedRate(() -> flush(true),
          duration, duration, writeCycle.getTimeUnit());
    }
  }

  @Override
  public void beforeProcessStepExecution(BeforeExecution event) {
    // The second argument is true for step events and false for process events; both kinds share
    // one queue.
    beforeExecutions.add(new ExecutionEventWrapper<>(event, true));
  }

  @Override
  public void afterProcessStepExecution(AfterExecution event) {
    afterExecutions.add(new ExecutionEventWrapper<>(event, true));
  }

  @Override
  public void beforeProcessExecution(BeforeExecution event) {
    beforeExecutions.add(new ExecutionEventWrapper<>(event, false));
  }

  @Override
  public void afterProcessExecution(AfterExecution event) {
    afterExecutions.add(new ExecutionEventWrapper<>(event, false));
  }

  /**
   * Transfers all items from the queues to the bulk writer.
   *
   * @param useThreads
   *          true if the batches should be written on parallel threads
   */
  public void flush(boolean useThreads) {
    // Both queues are drained even when empty, and two write tasks are always built, so each flush
    // opens two transactions. With useThreads the returned futures are ignored, and failures
    // inside a write are only logged by WriterWrapper.write.
    List<ExecutionEventWrapper<BeforeExecution>> beforeList = queueToList(beforeExecutions);
    List<ExecutionEventWrapper<AfterExecution>> afterList = queueToList(afterExecutions);
    ThreadedDbWriter beforeWriter = new ThreadedDbWriter(new BeforeExecutionWriterWrapper(
        sqlWriter, beforeList));
    ThreadedDbWriter afterWriter = new ThreadedDbWriter(new AfterExecutionWriterWrapper(
        sqlWriter, afterList));
    if (useThreads) {
      dbWriteExecutorService.submit(beforeWriter);
      dbWriteExecutorService.submit(afterWriter);
    } else {
      try {
        beforeWriter.call();
        afterWriter.call();
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Takes at most as many items as the queue held on entry, so events added while draining wait
   * for the next flush. Example: with size 3 on entry and 2 more added during the loop, the list
   * gets 3 and 2 stay queued.
   */
  private <T> List<ExecutionEventWrapper<T>> queueToList(ConcurrentLinkedQueue<ExecutionEventWrapper<T>> queue) {
    int size = queue.size();
    List<ExecutionEventWrapper<T>> list = new ArrayList<ExecutionEventWrapper<T>>(size);
    for (; size > 0; size--) {
      ExecutionEventWrapper<T> poll = queue.poll();
      // Another thread may have drained items in between, leaving fewer than the size read, so the
      // loop stops early.
      if (poll == null) {
        break;
      }
      list.add(poll);
    }
    return list;
  }

  /**
   * Adapts a WriterWrapper to Callable so it can be submitted to the pool; the result is always 0
   * and carries no row count.
   */
  private static class ThreadedDbWriter implements Callable<Integer> {
    private WriterWrapper wrapper;

    public ThreadedDbWriter(WriterWrapper wrapper) {
      this.wrapper = wrapper;
    }

    @Override
    public Integer call() throws Exception {
      wrapper.write();
      return 0;
    }
  }

  /**
   * Runs one batch per connection inside a transaction; subclasses supply the insert call and the
   * event list.
   */
  private abstract static class WriterWrapper {
    private BaseSqlBulkWriter writer = new BaseSqlBulkWriter();

    public WriterWrapper(BaseSqlBulkWriter writer) {
      this.writer = writer;
    }

    /**
     * commit is reached only when writeEvents returns normally. On an exception, the rollback
     * handler and then the connection are closed, and the error is logged and not rethrown, so
     * that batch's events are not re-queued.
     */
    public void write() {
      try (Connection connection = DatabaseProviderHolder.INSTANCE.getDbProvider().getConnection();
          RollbackHandler rh = new RollbackHandler(connection, false)) {
        writeEvents(connection);
        rh.commit();
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
      }
    }

    public BaseSqlBulkWriter getWriter() {
      return writer;
    }

    abstract void writeEvents(Connection connection) throws SQLException;
  }

  private static class BeforeExecutionWriterWrapper extends WriterWrapper {
    private List<ExecutionEventWrapper<BeforeExecution>> executionWrappers;

    public BeforeExecutionWriterWrapper(BaseSqlBulkWriter writer, List<ExecutionEventWrapper<BeforeExecution>> beforeExecutionWrappers) {
      super(writer);
      executionWrappers = beforeExecutionWrappers;
    }

    @Override
    void writeEvents(Connection conn) throws SQLException {
      getWriter().insertBeforeExecutions(executionWrappers, conn);
    }
  }

  private static class AfterExecutionWriterWrapper extends WriterWrapper {
    private List<ExecutionEventWrapper<AfterExecution>> executionWrappers;

    public AfterExecutionWriterWrapper(BaseSqlBulkWriter writer, List<ExecutionEventWrapper<AfterExecution>> afterExecutionWrappers) {
      super(writer);
      executionWrappers = afterExecutionWrappers;
    }

    @Override
    void writeEvents(Connection conn) throws SQLException {
      getWriter().insertAfterExecution(executionWrappers, conn);
    }
  }

  @Override
  public void close() throws Exception {
    scheduledExecutor.shutdown();
    dbWriteExecutorService.shutdown();
  }
}
