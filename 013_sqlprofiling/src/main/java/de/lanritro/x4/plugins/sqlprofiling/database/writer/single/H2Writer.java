/*
 * Raises the step counter on H2 with two statements on the same connection: an UPDATE adds one to
 * stepCount of the process's non-step rows, then a SELECT reads the value back.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.writer.single;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class H2Writer extends BaseSqlWriter {

    @Override
    public int updateStepNrBeforeExecution(UUID processInstanceId, Connection onConnection) throws SQLException {
        int stepNr = 0;
        String updateSql = "UPDATE beforeexecution SET stepCount = (stepCount +1) WHERE processid = ? and isStep = ?";
        String readSql = "SELECT stepCount FROM beforeexecution WHERE processid = ? and isStep = ?";
        try ( PreparedStatement ps = onConnection.prepareStatement(updateSql)) {
            ps.setObject(1, processInstanceId);
            ps.setBoolean(2, false);
            ps.execute();
            // The SELECT runs whatever the update count was; with no matching row it finds nothing
            // and 0 is returned.
            try (PreparedStatement ps1 = onConnection.prepareStatement(readSql) ) {
                ps1.setObject(1, processInstanceId);
                ps1.setBoolean(2, false);
                ResultSet resultSet = ps1.executeQuery();
                // With several matching rows only the first one's value is used.
                if (resultSet.next()) {
                    stepNr = resultSet.getInt("stepCount");
                }
            }
        }
        return stepNr;
    }
}
