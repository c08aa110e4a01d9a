/*
 * Restores the Linux X4-Server file from the backup folder into the fixed /etc/default folder.
 * Unlike the other file migrations, it skips the base class flow and the source installation
 * entirely and does a single guarded copy.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates linux X4-Server
 */
@UpdateConfigFile
@UpdateAnyVersion
public class MigrateLinuxX4Server extends AbstractMigrationFilesFromAnyVersion {
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrateLinuxX4Server.class);

    private static final String FILENAME = "X4-Server";

    public MigrateLinuxX4Server(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        // The copy runs only when both files exist, so it replaces an existing file and never
        // creates a new one. On any other system it does nothing.
        if (!getWorkingDirectory().resolve(FILENAME).toFile().exists() || !getBackupDirectory().resolve(FILENAME).toFile().exists()) {
            return;
        }
        LOGGER.info("Migrate Linux X4-Server from backup folder ...");
        try {
            // The existing file is overwritten by the backup copy.
            Files.copy(getBackupDirectory().resolve(FILENAME), getWorkingDirectory().resolve(FILENAME), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Failures are logged and not rethrown, so the rest of the migration goes on.
            LOGGER.error("Problems during migration of {} from backupfolder to installation folder", FILENAME);
        }
    }

    @Override
    protected Path getWorkingDirectory() {
        // A fixed absolute path that does not depend on the configuration.
        return Paths.get("/etc").resolve("default");
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath();
    }
}
