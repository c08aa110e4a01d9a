package de.lanritro.x4.plugins.sqlprofiling.database.writer.bulk;

import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes lists of execution events as JDBC batches, one statement per table. UUIDs go through
 * writeUUID so a subclass can change how they are bound.
 */
public class BaseSqlBulkWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseSqlBulkWriter.class);

    /**
     * Each event adds one beforeExecution row and one callstack row linked by the event id. Unlike
     * the single writer, no stepCount, stepNr or callstackid columns are set here. Any exception
     * is logged and rethrown as an unchecked exception, so the caller learns of a failed batch.
     */
    public void insertBeforeExecutions(List<ExecutionEventWrapper<BeforeExecution>> beforeExecutions, Connection onConnection) {
        String sqlBe = "INSERT INTO beforeExecution (eventId, processId, ts, hostName, processstatus, bytesOnPipe, logtime, isStep) VALUES (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP,?)";
        String sqlCs = "INSERT INTO processprofilingcallstack (processPath, actionId, moduleName, technicalName, displayName, logtime, eventId, processInstanceId, rootProcessInstanceId, parentActionId, parentProcessId) VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?)";
        try (PreparedStatement psBe = onConnection.prepareStatement(sqlBe);
             PreparedStatement psCs = onConnection.prepareStatement(sqlCs)) {
            for (ExecutionEventWrapper<BeforeExecution> bew : beforeExecutions) {
                BeforeExecution beforeExecution = bew.getExecution();
                addBeforeExecutionToBatch(beforeExecution, bew.isStep(), psBe);
                addCallstackToBatch(beforeExecution.getCallstack(), beforeExecution.getEventId(), psCs);
            }
            // The beforeExecution batch runs first. If the callstack batch then fails, whether the
            // before rows stay depends on the connection's commit mode, because nothing here
            // commits or rolls back.
            psBe.executeBatch();
            psCs.executeBatch();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Adds one afterExecution row per event and no callstack rows. As with before events, errors
     * are logged and rethrown as an unchecked exception.
     */
    public void insertAfterExecution(List<ExecutionEventWrapper<AfterExecution>> afterExecutions, Connection onConnection) {
        String sql = "INSERT INTO afterExecution (eventId, ts, hostName, status, processstatus, duration, encoding, mimeType,bytesOnPipe, logtime, isStep) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?)";
        try (PreparedStatement ps = onConnection.prepareStatement(sql)) {
            for (ExecutionEventWrapper<AfterExecution> aew : afterExecutions) {
                AfterExecution afterExecution = aew.getExecution();
                addAfterExecutionToBatch(afterExecution, aew.isStep(), ps);
            }
            ps.executeBatch();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void addBeforeExecutionToBatch(BeforeExecution be, boolean isStep, PreparedStatement ps) throws SQLException {
        writeUUID(ps, 1, be.getEventId());
        writeUUID(ps, 2, be.getProcessInstanceId());
        // Stored as wall-clock time of the server's zone, in which the reader reads it back, e.g.
        // 10:00+02:00 becomes 08:00 on a server in UTC. The single writers do the same.
        ps.setTimestamp(3, Timestamp.valueOf(be.getTimestamp().withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()));
        ps.setString(4, be.getHostName());
        // The enum ordinal is stored, so reordering the status constants changes the meaning of
        // rows already written.
        ps.setInt(5, be.getStatus().ordinal());
        ps.setLong(6, be.getBytesOnPipe());
        ps.setBoolean(7, isStep);
        ps.addBatch();
    }

    private void addAfterExecutionToBatch(AfterExecution ae, boolean isStep, PreparedStatement ps) throws SQLException {
        writeUUID(ps, 1, ae.getEventId());
        ps.setTimestamp(2, Timestamp.valueOf(ae.getTimestamp().withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()));
        ps.setString(3, ae.getHostName());
        ps.setInt(4, ae.getStatus());
        ps.setInt(5, ae.getProcessStatus().ordinal());
        ps.setLong(6, ae.getDuration());
        ps.setString(7, ae.getEncoding());
        ps.setString(8, ae.getMimeType());
        ps.setLong(9, ae.getBytesOnPipe());
        ps.setBoolean(10, isStep);
        ps.addBatch();
    }

    private void addCallstackToBatch(ProcessProfilingCallstack cs, UUID eventId, PreparedStatement ps) throws SQLException {
        ps.setString(1, cs.getProcessPath());
        ps.setInt(2, cs.getActionId());
        ps.setString(3, cs.getModuleName());
        ps.setString(4, cs.getTechnicalName());
        ps.setString(5, cs.getDisplayName());
        writeUUID(ps, 6, eventId);
        writeUUID(ps, 7, cs.getProcessInstanceId());
        writeUUID(ps, 8, cs.getRootProcessInstanceId());
        // Without a parent, the parent action id and the parent process id are both bound as null.
        ps.setObject(9, cs.getParent().map(ProcessProfilingCallstack::getActionId).orElse(null));
        writeUUID(ps, 10, cs.getParent().map(ProcessProfilingCallstack::getProcessInstanceId).orElse(null));
        ps.addBatch();
    }


    /**
     * Writes the UUID at the given position; overridden for databases such as Oracle that store UUIDs differently
     * @param ps Prepared Statement
     * @param pos position to add the uuid to
     * @param uuid value, which should be added
     * @throws SQLException
     */
    protected void writeUUID(PreparedStatement ps, int pos, UUID uuid) throws SQLException {
        ps.setObject(pos, uuid);
    }
}
