/*
 * Binds every UUID in the bulk inserts through OracleQueryHelper instead of plain setObject,
 * leaving the batch building and SQL of the base writer unchanged.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.writer.bulk;

import de.lanritro.x4.plugins.sqlprofiling.database.reader.OracleQueryHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

public class OracleBulkWriter extends BaseSqlBulkWriter {

    private OracleQueryHelper queryHelper = new OracleQueryHelper();

    @Override
    protected void writeUUID(PreparedStatement ps, int pos, UUID uuid) throws SQLException {
        queryHelper.writeUUID(ps, pos, uuid);
    }
}
