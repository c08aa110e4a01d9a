/*
 * Carries the connection and pool settings as a plain mutable bean. Nothing here checks a value or
 * relates one value to another, so the connection fields stay null until set, and a caller may set
 * sizes that contradict each other.
 */
package de.lanritro.x4.shared.database;

/**
 * What DatabaseProvider needs to build its pool. The pool sizes start at c3p0's own defaults, so a
 * caller that sets none gets a working pool.
 */
public class DatabaseConnectionConfig {
    private String connectionString;
    private String userName;
    private String password;
    /**
     * Held apart from the connection string; nothing here derives one from the other.
     */
    private DatabaseVendor vendor;
    /**
     * The starting values keep the initial size equal to the minimum, 3, and both below the
     * maximum, 15. Each setter changes one value only, so raising the minimum to 20 leaves the
     * maximum at 15.
     */
    private int initialPoolSize = 3;
    private int minPoolSize = 3;
    private int maxPoolSize = 15;
    private int maxIdleTime = 0;

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public DatabaseVendor getVendor() {
        return vendor;
    }

    public void setVendor(DatabaseVendor vendor) {
        this.vendor = vendor;
    }

    public int getInitialPoolSize() {
        return initialPoolSize;
    }

    public void setInitialPoolSize(int initialPoolSize) {
        this.initialPoolSize = initialPoolSize;
    }

    public int getMinPoolSize() {
        return minPoolSize;
    }

    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = minPoolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public int getMaxIdleTime() {
        return maxIdleTime;
    }
}
