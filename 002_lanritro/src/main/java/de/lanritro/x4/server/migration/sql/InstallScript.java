/*
 * Turns the path of a versioned SQL script into a comparable Version. The leading x.y.z of the
 * file name gives the version, an optional two-digit part after it gives the order within that
 * version, and the parent folder name gives the database type. Sorting a list of these orders
 * scripts by version and then by that order, which is how the executor sequences what it runs.
 */
package de.lanritro.x4.server.migration.sql;

import de.lanritro.x4.core.api.project.beans.Version;

import java.nio.file.Path;

public class InstallScript extends Version implements DatabaseSpecificFile {

    private static final String FILE_VERSION_PATTERN = "^(\\d{1,2}(\\.\\d{1,2}){2}).*";
    /**
     * Group 2 holds the two digits right after the version, such as 03 in the name above, which
     * parses to 3.
     */
    private static final String FILE_ORDER_PATTERN = "^\\d{1,2}(\\.\\d{1,2}){2}\\.(\\d{2}).*";

    private final Path path;
    private final int fileOrder;
    private final DatabaseType databaseType;

    public InstallScript(Path path) {
        super(path.getFileName().toString().replaceAll(FILE_VERSION_PATTERN, "$1"));
        this.path = path;
        String fileName = path.getFileName().toString();
        if (fileName.matches(FILE_ORDER_PATTERN)) {
            fileOrder = Integer.parseInt(fileName.replaceAll(FILE_ORDER_PATTERN, "$2"));
        } else {
            // Names without those two digits, such as 6.1.0.tables.sql, get order 0 and so sort
            // before ordered scripts of the same version.
            fileOrder = 0;
        }
        // valueOf throws IllegalArgumentException unless the folder name is exactly a DatabaseType
        // constant, such as dynamic, h2 or oracle.
        databaseType = DatabaseType.valueOf(path.getParent().getFileName().toString());
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public int getFileOrder() {
        return fileOrder;
    }

    @Override
    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    @Override
    public int compareTo(Version o) {
        int compare = super.compareTo(o);
        // The file order only breaks ties against other InstallScripts. Two scripts with equal
        // version and order still compare as 0, although equals also checks path and type, so they
        // are unequal yet tied when sorted.
        if (compare == 0 && o instanceof InstallScript) {
            return Integer.compare(fileOrder, ((InstallScript) o).fileOrder);
        } else {
            return compare;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((databaseType == null) ? 0 : databaseType.hashCode());
        result = prime * result + fileOrder;
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        InstallScript other = (InstallScript) obj;
        if (databaseType != other.databaseType) {
            return false;
        }
        if (fileOrder != other.fileOrder) {
            return false;
        }
        if (path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!path.equals(other.path)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
