/*
 * JAXB fills the fields straight from the Configuration root's child elements. The setters let
 * code build or change a configuration without XML. Any field whose element is missing stays null.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.config;

import de.lanritro.x4.core.api.config.beans.TimeUnitField;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Bound by JAXB to sql_profiling_config.xml: the database the SQL profiler writes to, how long
 * its rows are kept, how often old rows are removed and how often queued events are written.
 */
@XmlRootElement(name = "Configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class SqlProfilingConfiguration
{
    /**
     * The JDBC connection string of the profiling database.
     */
    @XmlElement(name = "ConnectionString")
    private String connectionString;

    /**
     * The user name for that connection.
     */
    @XmlElement(name = "UserName")
    private String userName;

    /**
     * The password for that connection.
     */
    @XmlElement(name = "Password")
    private String password;

    /**
     * Parsed into the DatabaseVendor enum.
     */
    @XmlElement(name = "Vendor")
    private DatabaseVendor vendor;

    /**
     * How long profiling rows are kept.
     */
    @XmlElement(name = "KeepLogs")
    private TimeUnitField keepLogs;

    /**
     * The interval between runs that remove old rows.
     */
    @XmlElement(name = "RunCleanUp")
    private TimeUnitField runCleanUp;

    /**
     * The interval at which queued events are written.
     */
    @XmlElement(name = "WriteCycle")
    private TimeUnitField writeCycle;

    /**
     * Null when the ConnectionString element is missing.
     */
    public String getConnectionString()
    {
        return connectionString;
    }

    public void setConnectionString(String connectionString)
    {
        this.connectionString = connectionString;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Null when the Password element is missing.
     */
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Null when the Vendor element is missing.
     */
    public DatabaseVendor getVendor()
    {
        return vendor;
    }

    public void setVendor(DatabaseVendor vendor)
    {
        this.vendor = vendor;
    }

    /**
     * Null when the KeepLogs element is missing.
     */
    public TimeUnitField getKeepLogs()
    {
        return keepLogs;
    }

    public void setKeepLogs(TimeUnitField keepLogs)
    {
        this.keepLogs = keepLogs;
    }

    /**
     * Null when the RunCleanUp element is missing.
     */
    public TimeUnitField getRunCleanUp()
    {
        return runCleanUp;
    }

    public void setRunCleanUp(TimeUnitField runCleanUp)
    {
        this.runCleanUp = runCleanUp;
    }

    /**
     * Null when the WriteCycle element is missing.
     */
    public TimeUnitField getWriteCycle()
    {
        return writeCycle;
    }

    public void setWriteCycle(TimeUnitField writeCycle)
    {
        this.writeCycle = writeCycle;
    }

    @Override
    public String toString()
    {
        // Lists every field except the password, so logging this object does not print it.
        return "SqlProfilingConfiguration [connectionString=" + connectionString + ", userName=" + userName + ", vendor="
                + vendor + ", keepLogs=" + keepLogs + ", runCleanUp=" + runCleanUp + ", writeCycle=" + writeCycle + "]";
    }
}
