package de.lanritro.x4.shared.database;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseProvider implements AutoCloseable {

	private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseProvider.class);
	private DatabaseConnectionConfig config;
	private ComboPooledDataSource ds;

	/**
	 * Create a {@link DatabaseProvider} object for a specific connection. The connection will not automatically be opened. A further
	 * call of init() method is necessary.
	 * @param config connection configuration.
	 */
	public DatabaseProvider(DatabaseConnectionConfig config) {
		this.config = config;
	}

	/**
	 * Initialize the database connection and try to determine the vendor.
	 */
	public void init() {
		this.ds = new ComboPooledDataSource();
		ds.setJdbcUrl(this.config.getConnectionString());
		ds.setUser(this.config.getUserName());
		ds.setPassword(this.config.getPassword());
		// Runs before determineVendor opens the first pooled connection, so an Oracle driver on
		// the classpath is registered for that lookup.
		preloadDriver();
		// Overwrites any vendor already held in the config. Calling setVendor afterwards replaces
		// the detected value.
		this.config.setVendor(determineVendor());
	}

	/**
	 * Get a connection
	 * @return Connection object.
	 */
	public Connection getConnection() {
		try {
			// Before init() there is no pool, so callers get null. A pool failure also returns
			// null after logging.
			if (ds == null) {
				return null;
			}
			return ds.getConnection();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Get the data source.
	 * @return data source.
	 */
	public DataSource getDataSource() {
		return this.ds;
	}

	/**
	 * Set the database vendor to a specific value.
	 * @param vendor vendor to set.
	 */
	public void setVendor(DatabaseVendor vendor) {
		this.config.setVendor(vendor);
	}

	/**
	 * Get the database vendor.
	 * @return database vendor.
	 */
	public DatabaseVendor getVendor() {
		return this.config.getVendor();
	}

	/**
	 * Checks the JDBC product name by substring, and the first match in the order below wins. A
	 * name that matches none, or a metadata failure, yields POSTGRESQL.
	 */
	private DatabaseVendor determineVendor() {
		try (Connection connection = getConnection()) {
			if (connection == null) {
				return DatabaseVendor.POSTGRESQL;
			}
			String dbProductName = connection.getMetaData().getDatabaseProductName();
			if (dbProductName.contains("Microsoft")) {
				return DatabaseVendor.MICROSOFT;
			} else if (dbProductName.contains("Oracle")) {
				return DatabaseVendor.ORACLE;
			} else if (dbProductName.contains("Postgres")) {
				return DatabaseVendor.POSTGRESQL;
			} else if (dbProductName.contains("H2")) {
				return DatabaseVendor.H2;
			}
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return DatabaseVendor.POSTGRESQL;
	}

	/**
	 * Get the letter case of the specific database.
	 * @return letter case of the specific database.
	 */
	public DatabaseLetterCase getLetterCase() {
		// The H2 variants that emulate other databases (H2_MSSQL, H2_POSTGRESQL, H2_ORACLE) fall
		// to the default and keep their case.
		switch (this.config.getVendor()) {
		case MICROSOFT:
		case ORACLE:
		case H2:
		case SQLITE:
			return DatabaseLetterCase.UPPER;
		case POSTGRESQL:
			return DatabaseLetterCase.LOWER;
		default:
			return DatabaseLetterCase.NONE;
		}
	}

	@Override
	public void close() throws Exception {
		if (this.ds != null) {
			this.ds.close();
		}
	}

	private void preloadDriver() {
		try {
			// A missing class is ignored, so the Oracle driver is optional.
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException e) {
			// If not exists nothing has to do.
		}
	}
}
