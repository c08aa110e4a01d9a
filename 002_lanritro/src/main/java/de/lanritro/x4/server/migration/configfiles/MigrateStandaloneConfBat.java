/*
 * Migrates standalone.conf.bat and rewrites its absolute paths for the new installation. The base
 * class first copies the file from the previous WildFly bin folder through the backup into the new
 * wildfly/bin. The copied file is then read line by line, and the lines that set JAVA_HOME or the
 * x4.config.file option are replaced with paths under the new install path.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates standalone.conf.bat and adapts JAVA_HOME and the x4.config.file path to the new installation path
 */
@UpdateConfigFile
@UpdateAnyVersion
public class MigrateStandaloneConfBat extends AbstractMigrationFilesFromAnyVersion {
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrateStandaloneConfBat.class);

    private static final String X4CONFIG_XML_FILE = "X4config.xml";
    private static final String JDK_FOLDER = "jdk";
    private static final String WILDFLY_14_0_1_FINAL_FOLDER = "wildfly-14.0.1.Final";
    private static final String BIN_FOLDER = "bin";
    private static final String WILDFLY_FOLDER = "wildfly";
    /**
     * Lines are matched by exact prefix, including the leading "@" and the spacing.
     */
    private static final String SET_JAVA_OPTS_X4_CONFIG_FILE = "@set JAVA_OPTS=%JAVA_OPTS% -Dx4.config.file=";
    private static final String SET_JAVA_HOME = "set \"JAVA_HOME=";
    private static final String FILENAME = "standalone.conf.bat";

    public MigrateStandaloneConfBat(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        setFileToMigrate(FILENAME);
        // The copy has to come first, so that the rewrite works on the migrated file rather than
        // the new installation's default.
        super.execute();

        try {
            // If the copy failed or found nothing, reading this file throws NoSuchFileException,
            // which is logged below.
            adaptAbsolutePathsToNewInstallation(getWorkingDirectory().resolve(FILENAME));
        } catch (IOException e) {
            LOGGER.error("Problems during adaptation of {} ", FILENAME);
        }
    }

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getInstallX4Path().resolve(WILDFLY_FOLDER).resolve(BIN_FOLDER);
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath();
    }

    @Override
    protected Path getSourceWorkingDirectory() {
        if (configuration.getInstallX4PathFrom() != null) {
            String wildflyFolderName = WILDFLY_FOLDER;
            // The older versioned WildFly folder is used if the previous installation has it;
            // otherwise "wildfly" is assumed.
            if (Files.exists(configuration.getInstallX4PathFrom().resolve(WILDFLY_14_0_1_FINAL_FOLDER))) {
                wildflyFolderName = WILDFLY_14_0_1_FINAL_FOLDER;
            }
            return configuration.getInstallX4PathFrom().resolve(wildflyFolderName).resolve(BIN_FOLDER);
        }
        return null;
    }

    private void adaptAbsolutePathsToNewInstallation(Path installationFilePath) throws IOException {
        // All lines are collected before writing, so the file is fully read before Files.write
        // truncates it. The lines are written back with the platform line separator.
        try (Stream<String> lines = Files.lines(installationFilePath)) {
            List<String> replaced = lines.map(this::replaceNamesInLine).collect(Collectors.toList());
            Files.write(installationFilePath, replaced);
        }
    }

    /**
     * A matching line is replaced whole, and anything after the prefix is dropped. For example,
     * set "JAVA_HOME=C:\old\jdk" becomes set "JAVA_HOME=<new install>\jdk" with the closing quote
     * added again. The config-file line gets no quotes. The two prefixes differ, so at most one
     * replacement applies to a line.
     */
    private String replaceNamesInLine(String line) {
        if (line.startsWith(SET_JAVA_HOME)) {
            line = SET_JAVA_HOME + configuration.getInstallX4Path().resolve(JDK_FOLDER) + "\"";
        }
        if (line.startsWith(SET_JAVA_OPTS_X4_CONFIG_FILE)) {
            line = SET_JAVA_OPTS_X4_CONFIG_FILE + configuration.getInstallX4Path().resolve(X4CONFIG_XML_FILE);
        }
        return line;
    }
}
