/*
 * Checks whether a BamLogConfiguration can open a working JDBC connection; the initializer uses
 * the answer to choose between the configured database and the H2 fallback. Before connecting, it
 * loads four JDBC driver classes by name and skips any that are absent. The connection is then
 * opened, asked whether it is valid within 5 seconds, and closed again.
 */
package de.lanritro.x4.adapter.BamLogAdapter.database.config;

import java.sql.Connection;
import java.sql.DriverManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BamLogConfigurationValidator {

  private static final int TIMEOUT_CHECK_CONNECTION = 5; // in seconds
  private static final Logger LOGGER = LoggerFactory.getLogger(BamLogConfigurationValidator.class);

  public static final BamLogConfigurationValidator INSTANCE = new BamLogConfigurationValidator();

  private BamLogConfigurationValidator() {
  }

  public boolean isValidJDBCConnection(final BamLogConfiguration configuration) {
    // Never throws on a failed check: every failure becomes false.
    return isValidConnection(configuration);
  }

  private boolean isValidConnection(final BamLogConfiguration configuration) {
    preloadDrivers();
    // Any exception from opening or checking the connection, such as a bad URL, wrong credentials
    // or no matching driver, is logged and yields false. Try-with-resources closes the connection
    // in every case.
    try (final Connection connection = DriverManager.getConnection(
      configuration.getConnectionString(),
      configuration.getUserName(),
      configuration.getPassword())) {
      return connection.isValid(TIMEOUT_CHECK_CONNECTION);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    return false;
  }

  private void preloadDrivers() {
    // Loading a driver class runs its static initializer, which registers the driver with
    // DriverManager. Classes not on the classpath are ignored.
    preloadOracleDriver();
    preloadMySqlDriver();
    preloadPostgreSqlDriver();
    preloadSqlServerDriver();
  }

  private void preloadOracleDriver() {
    try {
      final String driverName = "oracle.jdbc.driver.OracleDriver";
      Class.forName(driverName);
    } catch (ClassNotFoundException e) {
      // (also) ignore errors
    }
  }

  private void preloadMySqlDriver() {
    try {
      final String driverName = "com.mysql.jdbc.Driver";
      Class.forName(driverName);
    } catch (ClassNotFoundException e) {
      // (also) ignore errors
    }
  }

  private void preloadPostgreSqlDriver() {
    try {
      final String driverName = "org.postgresql.Driver";
      Class.forName(driverName);
    } catch (final ClassNotFoundException e) {
      // (also) ignore errors
    }
  }

  private void preloadSqlServerDriver() {
    try {
      final String driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
      Class.forName(driverName);
    } catch (final ClassNotFoundException e) {
      // (also) ignore errors
    }
  }
}
