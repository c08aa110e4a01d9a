/*
 * Migrates a fixed list of configuration files from the X4DB/0 folder. Each name is set as the
 * current file and copied by the base class from the previous installation's X4DB/0 through backup
 * X4DB/0 into the new X4DB/0, which overwrites existing files.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * Migrates X4DB/0 files
 */
@UpdateConfigFile
@UpdateAnyVersion
@UpdateMessage("Migrate files from X4DB/0 folder ...")
public class MigrateFilesFromZeroFolder extends AbstractMigrationFilesFromAnyVersion {
    /**
     * Flat file names with no subfolders, each resolved straight under the three X4DB/0
     * directories.
     */
    private static final List<String> FILES = Arrays
            .asList("apachekafka-config.xml", "fopuserconfig.xml", "mongodb-connections.xml", "mqttconfig.xml", "saplistener.xml", "schedule.xml", "tapilistener.xml",
                    "tcpstarter.xml", "tracelog.properties", "udpstarter.xml");

    public MigrateFilesFromZeroFolder(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        // Files are handled one after another. A missing file is logged by the base class and
        // skipped, while other I/O errors surface as UncheckedIOException and stop the rest.
        FILES.stream().forEach(this::migrateFile);
    }

    @Override
    protected Path getWorkingDirectory() {
        // Working and backup folders mirror the same X4DB/0 layout, so one relative name fits
        // both.
        return configuration.getX4dbPath().resolve("0");
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath().resolve("X4DB").resolve("0");
    }

    @Override
    protected Path getSourceWorkingDirectory() {
        // The previous install path decides whether a source exists, but the folder itself comes
        // from the previous X4DB path.
        if (configuration.getInstallX4PathFrom() != null) {
            return configuration.getX4dbPathFrom().resolve("0");
        }
        return null;
    }

    private void migrateFile(String relativeComponentPath) {
        setFileToMigrate(relativeComponentPath);
        super.execute();
    }
}
