/*
 * Oracle variant of the single writer: every UUID, in the inherited inserts and in the
 * step-counter statements alike, is bound through OracleQueryHelper. The step counter is raised by
 * an UPDATE and then read back by a separate SELECT.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.writer.single;

import de.lanritro.x4.plugins.sqlprofiling.database.reader.OracleQueryHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class OracleSqlWriter extends BaseSqlWriter {

    private OracleQueryHelper queryHelper = new OracleQueryHelper();

    @Override
    public int updateStepNrBeforeExecution(UUID processInstanceId, Connection onConnection) throws SQLException {
        int stepNr = 0;
        // The value after the increment is read back on the same connection. Returns 0 when no
        // non-step row matches.
        String updateSql = "UPDATE beforeexecution SET stepCount = (stepCount +1) WHERE processid = ? and isStep = ?";
        String selectSql = "SELECT stepCount FROM beforeexecution WHERE processid = ? and isStep = ?";
        try ( PreparedStatement ps = onConnection.prepareStatement(updateSql)) {
            // Binding through the helper keeps the processid match in the same form in which
            // writeUUID stored the ids.
            queryHelper.writeUUID(ps, 1, processInstanceId);
            ps.setBoolean(2, false);
            // The SELECT only runs when the update touched at least one row.
            if (ps.executeUpdate() > 0) {
                try ( PreparedStatement select = onConnection.prepareStatement(selectSql)) {
                    queryHelper.writeUUID(select, 1, processInstanceId);
                    select.setBoolean(2, false);
                    try ( ResultSet update = select.executeQuery()) {
                        if (update.next()) {
                            stepNr = update.getInt("stepCount");
                        }
                    }
                }
            }
        }
        return stepNr;
    }

    /**
     * Overriding the base hook routes the UUIDs of the inherited insert methods through the helper
     * as well.
     */
    @Override
    protected void writeUUID(PreparedStatement ps, int pos, UUID uuid) throws SQLException {
        queryHelper.writeUUID(ps, pos, uuid);
    }
}
