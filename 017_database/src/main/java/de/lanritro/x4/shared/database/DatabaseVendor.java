package de.lanritro.x4.shared.database;

/**
 * Class for recognize database vendor.
 */
public enum DatabaseVendor {

	/**
	 * Microsoft SqlServer database.
	 */
	MICROSOFT,
	/**
	 * Orcale database.
	 */
	ORACLE,
	/**
	 * Postgres SQL database.
	 */
	POSTGRESQL,
	/**
	 * H2 SQL database as mssql.
	 */
	H2_MSSQL,
	/**
	 * H2 SQL database as postgres sql.
	 */
	H2_POSTGRESQL,
	/**
	 * H2 SQL database as oracle.
	 */
	H2_ORACLE,
	/**
	 * H2 SQL database as H2 sql.
	 */
	H2,
	/**
	 * Sqlite database.
	 */
	SQLITE

}
