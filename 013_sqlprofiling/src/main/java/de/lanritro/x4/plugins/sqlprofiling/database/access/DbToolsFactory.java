/*
 * Chooses vendor-specific writers, query builders and query helpers for the profiling database.
 * Each create method reads the vendor from the current configuration on every call, so no choice
 * is cached. Vendors with no case of their own yield null.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.access;

import de.lanritro.x4.plugins.sqlprofiling.database.config.DatabaseVendor;
import de.lanritro.x4.plugins.sqlprofiling.database.config.SqlProfilingConfigProvider;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.OracleQueryHelper;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.QueryHelper;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.filter.BaseQueryBuilder;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.filter.MsSqlQueryBuilder;
import de.lanritro.x4.plugins.sqlprofiling.database.reader.filter.PostgresQueryBuilder;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.bulk.BaseSqlBulkWriter;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.bulk.OracleBulkWriter;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.single.BaseSqlWriter;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.single.H2Writer;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.single.MsSqlWriter;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.single.OracleSqlWriter;
import de.lanritro.x4.plugins.sqlprofiling.database.writer.single.PostgresSqlWriter;

public class DbToolsFactory {
  private static DbToolsFactory instance = new DbToolsFactory();

  private DbToolsFactory() {
  }

  public static DbToolsFactory getInstance() {
    return instance;
  }

  /**
   * Only ORACLE gets a special bulk writer; every other vendor, H2_ORACLE included, uses the base
   * writer.
   */
  public BaseSqlBulkWriter createBulkSqlWriter() {
    DatabaseVendor vendor = SqlProfilingConfigProvider.INSTANCE.getConfiguration().getVendor();
    if (vendor == DatabaseVendor.ORACLE) {
      return new OracleBulkWriter();
    } else {
      return new BaseSqlBulkWriter();
    }
  }

  public BaseSqlWriter createSqlWriter() {
    DatabaseVendor vendor = SqlProfilingConfigProvider.INSTANCE.getConfiguration().getVendor();
    // Each H2_ variant gets the same writer as the vendor its name pairs with, and plain H2 gets
    // its own. A null vendor makes the switch throw NullPointerException.
    switch (vendor) {
    case MICROSOFT:
    case H2_MSSQL:
      return new MsSqlWriter();
    case ORACLE:
    case H2_ORACLE:
      return new OracleSqlWriter();
    case POSTGRESQL:
    case H2_POSTGRESQL:
      return new PostgresSqlWriter();
    case H2:
      return new H2Writer();
    default:
      return null;
    }
  }

  public BaseQueryBuilder createQueryBuilder() {
    DatabaseVendor vendor = SqlProfilingConfigProvider.INSTANCE.getConfiguration().getVendor();
    // Both Oracle vendors share the Microsoft SQL builder, and plain H2 uses the PostgreSQL
    // builder.
    switch (vendor) {
    case MICROSOFT:
    case H2_MSSQL:
    case ORACLE:
    case H2_ORACLE:
      return new MsSqlQueryBuilder();
    case POSTGRESQL:
    case H2_POSTGRESQL:
    case H2:
      return new PostgresQueryBuilder();
    default:
      return null;
    }
  }

  public QueryHelper createQueryHelper() {
    DatabaseVendor vendor = SqlProfilingConfigProvider.INSTANCE.getConfiguration().getVendor();
    // Only the two Oracle vendors get OracleQueryHelper; all other listed vendors use the base
    // QueryHelper.
    switch (vendor) {
    case MICROSOFT:
    case H2_MSSQL:
    case POSTGRESQL:
    case H2_POSTGRESQL:
    case H2:
      return new QueryHelper();
    case ORACLE:
    case H2_ORACLE:
      return new OracleQueryHelper();
    default:
      return null;
    }
  }
}
