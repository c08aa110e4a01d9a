/*
 * Raises the step counter on SQL Server in one round trip: the OUTPUT INSERTED clause makes the
 * UPDATE return the new stepCount as a result set, which is why executeQuery is used.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.writer.single;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class MsSqlWriter extends BaseSqlWriter {


    @Override
    public int updateStepNrBeforeExecution(UUID processInstanceId, Connection onConnection) throws SQLException {
        int stepNr = 0;
        String updateSql = "UPDATE beforeexecution SET stepCount = (stepCount +1) OUTPUT INSERTED.stepCount WHERE processid = ? and isStep = ?";
        try ( PreparedStatement ps = onConnection.prepareStatement(updateSql)) {
            ps.setObject(1, processInstanceId);
            ps.setBoolean(2, false);
            ResultSet update = ps.executeQuery();
            // No matching non-step row gives an empty result, so stepNr stays 0.
            if (update.next()) {
                stepNr = update.getInt(1);
            }
        }
        return stepNr;
    }

}
