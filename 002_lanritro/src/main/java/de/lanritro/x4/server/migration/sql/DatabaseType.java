package de.lanritro.x4.server.migration.sql;

/**
 * Database a script folder is meant for. The names equal the script folder names; "dynamic"
 * scripts are preprocessed for every database.
 */
public enum DatabaseType {
    dynamic, h2, mssql, oracle, postgresql
}
