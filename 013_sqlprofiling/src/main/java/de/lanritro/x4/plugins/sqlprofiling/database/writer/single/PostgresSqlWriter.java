/*
 * Raises the step counter on PostgreSQL in one statement: RETURNING stepCount makes the UPDATE
 * yield the new value as a result set, so it runs with executeQuery.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.writer.single;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class PostgresSqlWriter extends BaseSqlWriter {

    @Override
    public int updateStepNrBeforeExecution(UUID processInstanceId, Connection onConnection) throws SQLException {
        int stepNr = 0;
        String updateSql = "UPDATE beforeexecution SET stepCount = (stepCount +1) WHERE processid = ? and isStep = ? RETURNING stepCount";
        try ( PreparedStatement ps = onConnection.prepareStatement(updateSql)) {
            ps.setObject(1, processInstanceId);
            ps.setBoolean(2, false);
            ResultSet update = ps.executeQuery();
            // With no matching non-step row the result is empty and 0 is returned; with several,
            // the first row's value wins.
            if (update.next()) {
                stepNr = update.getInt("stepCount");
            }
        }
        return stepNr;
    }
}
