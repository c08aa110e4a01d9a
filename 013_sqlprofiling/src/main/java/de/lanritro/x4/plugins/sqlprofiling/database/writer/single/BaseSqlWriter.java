/*
 * Writes one profiling event per call, each insert running at once on its own prepared statement:
 * a callstack row, a beforeExecution row or an afterExecution row. insertCallstack returns the
 * generated row id, which fits the callstackid column that both execution inserts take as
 * toCallstack. For step events, insertBeforeExecution first asks the database-specific subclass to
 * raise stepCount on the process's non-step row and stores the resulting value as stepNr.
 * Subclasses supply that increment and may change how UUIDs are bound through writeUUID.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.writer.single;

import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.util.UUID;

public abstract class BaseSqlWriter {


    /**
     * Non-step events get stepNr 0. The counter is looked up by the root instance id, so steps
     * count up on the root's non-step row: it is inserted with stepCount 0, the first step raises
     * it to 1 and gets stepNr 1, and the third gets 3.
     */
    public int insertBeforeExecution(BeforeExecution be, boolean isStep, long toCallstack, Connection onConnection) throws SQLException {
        int stepNr = 0;
        if (isStep) {
            stepNr = updateStepNrBeforeExecution(be.getRootProcessInstanceId(), onConnection);
        }
        return insertBeforeExecutionForStep(be, isStep, toCallstack, stepNr, onConnection);
    }

    /**
     * Must raise stepCount on the non-step beforeExecution rows whose processid equals the given
     * id and return the new value of the first match, or 0 when no row matches.
     */
    public abstract int updateStepNrBeforeExecution(UUID processInstanceId, Connection onConnection) throws SQLException;


    /**
     * Returns the update count of the single insert; stepCount is always written as 0 so that
     * later steps of this process can count up from it.
     */
    public int insertBeforeExecutionForStep(BeforeExecution be, boolean isStep, long toCallstack, int stepNr, Connection onConnection) throws SQLException {
        String sql = "INSERT INTO beforeExecution (eventId, processId, ts, hostName, processstatus, bytesOnPipe, logtime, isStep, stepCount, callstackid, stepNr) VALUES (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP,?, ?, ?,?)";
        try (PreparedStatement ps = onConnection.prepareStatement(sql)) {
            writeUUID(ps, 1, be.getEventId());
            writeUUID(ps, 2, be.getProcessInstanceId());
            // Stored as wall-clock time of the server's zone, as the bulk writer stores it.
            ps.setTimestamp(3, Timestamp.valueOf(be.getTimestamp().withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()));
            ps.setString(4, be.getHostName());
            ps.setInt(5, be.getStatus().ordinal());
            ps.setLong(6, be.getBytesOnPipe());
            ps.setBoolean(7, isStep);
            ps.setInt(8, 0);
            // Links the row to the callstack id that insertCallstack returned for this event.
            ps.setLong(9, toCallstack);
            ps.setInt(10, stepNr);
            return ps.executeUpdate();
        }
    }

    /**
     * Unlike the before insert, no step counter or stepNr is written, only the isStep flag and the
     * callstack link.
     */
    public int insertAfterExecution(AfterExecution e, boolean isStep, long toCallstack, Connection onConnection) throws SQLException {
        String sql = "INSERT INTO afterExecution (eventId, ts, hostName, status, processstatus, duration, encoding, mimeType,bytesOnPipe, logtime, isStep, callstackid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?)";
        try (PreparedStatement ps = onConnection.prepareStatement(sql)) {
            writeUUID(ps, 1, e.getEventId());
            ps.setTimestamp(2, Timestamp.valueOf(e.getTimestamp().withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()));
            ps.setString(3, e.getHostName());
            ps.setInt(4, e.getStatus());
            // status is written as the raw int, while processstatus stores the enum's ordinal, so
            // reordering that enum changes what stored rows mean.
            ps.setInt(5, e.getProcessStatus().ordinal());
            ps.setLong(6, e.getDuration());
            ps.setString(7, e.getEncoding());
            ps.setString(8, e.getMimeType());
            ps.setLong(9, e.getBytesOnPipe());
            ps.setBoolean(10, isStep);
            ps.setLong(11, toCallstack);
            return ps.executeUpdate();
        }
    }

    /**
     * Returns the database-generated key of the column "id"; if the driver yields no key, the
     * affected-row count is returned instead, which is 1 for this single insert.
     */
    public long insertCallstack(ProcessProfilingCallstack cs, UUID eventId, Connection onConnection) throws SQLException {
        String sql = "INSERT INTO processprofilingcallstack (processPath, actionId, moduleName, technicalName, displayName, logtime, eventId, processInstanceId, rootProcessInstanceId, parentActionId, parentProcessId) VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?)";
        final String[] generatedKeyColumns = {"id"};
        try (PreparedStatement ps = onConnection.prepareStatement(sql, generatedKeyColumns)) {
            ps.setString(1, cs.getProcessPath());
            ps.setInt(2, cs.getActionId());
            ps.setString(3, cs.getModuleName());
            ps.setString(4, cs.getTechnicalName());
            ps.setString(5, cs.getDisplayName());
            writeUUID(ps, 6, eventId);
            writeUUID(ps, 7, cs.getProcessInstanceId());
            writeUUID(ps, 8, cs.getRootProcessInstanceId());
            // A callstack without a parent writes null to both parentActionId and parentProcessId.
            ps.setObject(9, cs.getParent().map(ProcessProfilingCallstack::getActionId).orElse(null));
            writeUUID(ps, 10, cs.getParent().map(ProcessProfilingCallstack::getProcessInstanceId).orElse(null));
            int affected = ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                return rs.getLong(1);
            }
            return affected;
        }

    }


    /**
     * Writes the UUID at the given position; overridden for databases such as Oracle that store UUIDs differently
     *
     * @param ps  Prepared Statement
     * @param pos position to add the uuid to
     * @param uuid value, which should be added
     * @throws SQLException
     */
    protected void writeUUID(PreparedStatement ps, int pos, UUID uuid) throws SQLException {
        ps.setObject(pos, uuid);
    }
}
