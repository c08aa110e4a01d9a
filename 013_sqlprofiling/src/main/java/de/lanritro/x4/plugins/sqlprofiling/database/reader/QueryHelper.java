package de.lanritro.x4.plugins.sqlprofiling.database.reader;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/**
 * Class that helps to work with the query.
 *
 * This class is used because due to the different database we need to encapsulate the different method calls.
 * 
 */
public class QueryHelper {

	/**
	 * Method used for copying the object to the PreparedStatement
	 * 
	 * @param ps
	 * @param pos
	 * @param obj
	 * @throws SQLException
	 */
    public void setObjectToStatement(PreparedStatement ps, int pos, Object obj) throws SQLException {
    	// Binding is left to the driver's default type mapping; this method is the hook for
    	// database-specific binding.
    	ps.setObject(pos, obj);
    }

    /**
     * Method used for reading the UUID from the ResultSet.
     * 
     * @param rs
     * @param columnName
     * @return UUID
     * @throws SQLException
     */
    public UUID readUUID(ResultSet rs, String columnName) throws SQLException {
        // Returns null for SQL NULL. The driver must support conversion to UUID.
        return rs.getObject(columnName, UUID.class);
    }

    /**
     * Method used for writing the UUID into the PreparedStatement
     * 
     * @param ps
     * @param pos
     * @param uuid
     * @throws SQLException
     */
    public void writeUUID(PreparedStatement ps, int pos, UUID uuid) throws SQLException {
        ps.setObject(pos, uuid);
    }
}
