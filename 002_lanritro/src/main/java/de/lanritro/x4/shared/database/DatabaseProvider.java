/*
 * Builds a c3p0 connection pool from a DatabaseConnectionConfig and hands out connections, the
 * pool as a DataSource, and the database vendor. init must run first: until then getConnection and
 * getDataSource return null. init configures the pool and tries to load the Oracle driver. It then
 * opens one connection to detect the vendor and stores it in the shared config, which getVendor,
 * setVendor and getLetterCase all read.
 */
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

    public DatabaseProvider(DatabaseConnectionConfig config) {
        this.config = config;
    }

    /**
     * Vendor detection at the end opens a real connection, so init reaches the database before it
     * returns.
     */
    public void init() {
        ds = new ComboPooledDataSource();
        ds.setJdbcUrl(config.getConnectionString());
        ds.setUser(config.getUserName());
        ds.setPassword(config.getPassword());

        ds.setInitialPoolSize(config.getInitialPoolSize());
        ds.setMinPoolSize(config.getMinPoolSize());
        ds.setMaxPoolSize(config.getMaxPoolSize());
        ds.setMaxIdleTime(config.getMaxIdleTime());

        preloadDriver();

        // look for database vendor
        config.setVendor(determineVendor());
    }

    /**
     * Returns null both before init and when the pool throws; the SQLException is only logged, so
     * callers must check for null.
     */
    public Connection getConnection() {
        try {
            if (ds == null)
                return null;
            else
                return ds.getConnection();
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    public DataSource getDataSource() {
        return ds;
    }

    public void setVendor(DatabaseVendor vendor) {
        config.setVendor(vendor);
    }

    public DatabaseVendor getVendor() {
        return config.getVendor();
    }

    /**
     * Substrings are matched in the order shown, so a product name such as "PostgreSQL" maps to
     * POSTGRESQL. An unrecognised name, a null connection or a metadata error all fall back to
     * POSTGRESQL, and SQLITE is never returned here.
     */
    private DatabaseVendor determineVendor() {
        try (Connection connection = getConnection()) {
            if (connection == null)
                return DatabaseVendor.POSTGRESQL;
            String dbProductName = connection.getMetaData().getDatabaseProductName();
            if (dbProductName.contains("Microsoft"))
                return DatabaseVendor.MICROSOFT;
            if (dbProductName.contains("Oracle"))
                return DatabaseVendor.ORACLE;
            if (dbProductName.contains("Postgres"))
                return DatabaseVendor.POSTGRESQL;
            if (dbProductName.contains("H2"))
                return DatabaseVendor.H2;
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return DatabaseVendor.POSTGRESQL;
    }

    /**
     * A null vendor makes this switch throw NullPointerException; enum constants not listed give
     * NONE.
     */
    public DatabaseLetterCase getLetterCase() {
        switch (config.getVendor()) {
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
        if(ds != null) {
            ds.close();
        }
    }

    /**
     * Class.forName registers the JDBC driver with DriverManager when it is on the classpath; its
     * absence is ignored.
     */
    private void preloadDriver() {
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
        } catch (ClassNotFoundException e) {
            // driver is optional
        }
    }
}
