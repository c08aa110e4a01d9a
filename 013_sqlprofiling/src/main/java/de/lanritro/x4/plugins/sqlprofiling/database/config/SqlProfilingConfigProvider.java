/*
 * Holds the single SQL profiling configuration and loads it lazily from an XML file in the
 * configurations directory. getConfiguration reads the file on first use unless setConfiguration
 * already supplied a value. readConfiguration unmarshals the file with JAXB, or falls back to a
 * built-in H2 setup when the file is missing or unreadable. In both cases the keepLogs, runCleanUp
 * and writeCycle fields get defaults when absent, so callers can use them without null checks.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.config;

import de.lanritro.x4.core.api.X4Directories;
import de.lanritro.x4.core.api.config.beans.TimeUnitField;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlProfilingConfigProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SqlProfilingConfigProvider.class);
    /**
     * Stays null until the first read or an explicit set; passing null to setConfiguration makes
     * the next getConfiguration read the file again.
     */
    private SqlProfilingConfiguration configuration;
    private final X4Directories x4Directories = new X4Directories();

    public static final SqlProfilingConfigProvider INSTANCE = new SqlProfilingConfigProvider();

    private SqlProfilingConfigProvider()
    {
        // no external instances
    }

    public SqlProfilingConfiguration getConfiguration()
    {
        if (configuration == null)
        {
            readConfiguration();
        }
        return configuration;
    }

    public void setConfiguration(SqlProfilingConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Replaces any current configuration each time it is called; the banner text below is only
     * prepended to the fallback warnings.
     */
    public void readConfiguration()
    {
        final String info = "\n" +
                "\n" +
                "###########################################################\n" +
                "###########################################################\n" +
                "##  #     #    #    ######  #     # ### #     #  #####   ##\n" +
                "##  #  #  #   # #   #     # ##    #  #  ##    # #     #  ##\n" +
                "##  #  #  #  #   #  #     # # #   #  #  # #   # #        ##\n" +
                "##  #  #  # #     # ######  #  #  #  #  #  #  # #  ####  ##\n" +
                "##  #  #  # ####### #   #   #   # #  #  #   # # #     #  ##\n" +
                "##  #  #  # #     # #    #  #    ##  #  #    ## #     #  ##\n" +
                "##   ## ##  #     # #     # #     # ### #     #  #####   ##\n" +
                "###########################################################\n" +
                "###########################################################\n" +
                "\n";

        final Path configFile = x4Directories.getConfigurationsDirectory().resolve("sql_profiling_config.xml");
        try
        {
            if (Files.exists(configFile))
            {
                JAXBContext jaxb = JAXBContext.newInstance(SqlProfilingConfiguration.class);
                Unmarshaller unmarshaller = jaxb.createUnmarshaller();
                File xml = new File(configFile.toUri());
                configuration = (SqlProfilingConfiguration) unmarshaller.unmarshal(xml);
                // Fields missing from the XML arrive as null, so defaults are added here; the
                // initializer calls getDuration on keepLogs and runCleanUp directly.
                addDefaultIfNullKeepLogs(configuration);
                addDefaultIfNullRunCleanUp(configuration);
                addDefaultIfNullWriteCycle(configuration);
                LOGGER.info("Running profiling on: {}", configuration.getVendor());
            }
            else
            {
                LOGGER.warn("{} \n SQL Profiling config file not found. Please provide a valid configuration. " +
                        "A H2 database will be used. Do not use this in production!", info);
                configuration = buidlDefaultConfig();
            }
        }
        catch (JAXBException e)
        {
            // An unreadable or invalid file does not stop startup: the error is logged and the H2
            // default takes its place.
            LOGGER.warn(
                    "{}\n Error reading the sql_profiling_config.xml file. A H2 database will be used. Do not use " +
                            "this in production!", info);
            LOGGER.error("An exception occured while parsing the sql-profiling configuration", e);
            configuration = buidlDefaultConfig();
        }
        LOGGER.info("running sql profiling with configuration: {}", configuration);
    }

    /**
     * Builds the fallback configuration: a file-based H2 database named ProfilingDB in the working
     * directory. DB_CLOSE_DELAY=-1 keeps it open for the JVM's lifetime, LOCK_MODE=0 disables
     * locking, and the lock timeout is 30000 ms.
     */
    private SqlProfilingConfiguration buidlDefaultConfig()
    {
        SqlProfilingConfiguration h2 = new SqlProfilingConfiguration();
        h2.setConnectionString("jdbc:h2:file:./ProfilingDB;DB_CLOSE_DELAY=-1;LOCK_MODE=0;LOCK_TIMEOUT=30000");
        h2.setVendor(DatabaseVendor.H2);
        h2.setPassword("x4");
        h2.setUserName("x4");
        addDefaultIfNullKeepLogs(h2);
        addDefaultIfNullRunCleanUp(h2);
        addDefaultIfNullWriteCycle(h2);
        return h2;
    }

    /**
     * Default retention is one day, so rows older than 24 hours become eligible for deletion.
     */
    private void addDefaultIfNullKeepLogs(SqlProfilingConfiguration c)
    {
        if (c.getKeepLogs() == null)
        {
            c.setKeepLogs(new TimeUnitField(1L, TimeUnit.DAYS));
        }
    }

    /**
     * Defaults the write cycle to 30 seconds.
     */
    private void addDefaultIfNullWriteCycle(SqlProfilingConfiguration c)
    {
        if (c.getWriteCycle() == null)
        {
            c.setWriteCycle(new TimeUnitField(30L, TimeUnit.SECONDS));
        }
    }

    /**
     * Defaults the cleanup interval to one hour, which the initializer also uses as the delay
     * before the first run.
     */
    private void addDefaultIfNullRunCleanUp(SqlProfilingConfiguration c)
    {
        if (c.getRunCleanUp() == null)
        {
            c.setRunCleanUp(new TimeUnitField(1L, TimeUnit.HOURS));
        }
    }
}
