package de.lanritro.x4.server.migration.sql;

import java.nio.file.Path;

/**
 * Script file that belongs to one database type.
 */
public interface DatabaseSpecificFile {

    Path getPath();

    int getFileOrder();

    DatabaseType getDatabaseType();
}
