/*
 * Lists the database kinds a profiling configuration can name as its vendor.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.config;

public enum DatabaseVendor
{
    MICROSOFT, ORACLE, POSTGRESQL, H2_MSSQL, H2_POSTGRESQL, H2_ORACLE, H2;
}
