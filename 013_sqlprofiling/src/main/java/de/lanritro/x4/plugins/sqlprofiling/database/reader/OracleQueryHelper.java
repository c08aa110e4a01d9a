package de.lanritro.x4.plugins.sqlprofiling.database.reader;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.UUID;

/**
 * Oracle has no UUID type: ids are written and read as their text form.
 */
public class OracleQueryHelper extends QueryHelper {

    /**
     * Reads the id from its text column.
     */
    @Override
    public UUID readUUID(ResultSet rs, String columnName) throws SQLException {
        // A database NULL comes back as a null string.
        String value = rs.getString(columnName);
        // Null is passed through as null. Text that is not in UUID form makes UUID.fromString
        // throw IllegalArgumentException.
        return value == null ? null : UUID.fromString(value);
    }

    @Override
    public void writeUUID(PreparedStatement ps, int pos, UUID uuid) throws SQLException {
        // A null id is bound as a typed VARCHAR null, to match the text column.
        if (uuid == null) {
            ps.setNull(pos, Types.VARCHAR);
        } else {
            // Writes the standard 36-character text form, which readUUID parses back.
            ps.setString(pos, uuid.toString());
        }
    }
}
