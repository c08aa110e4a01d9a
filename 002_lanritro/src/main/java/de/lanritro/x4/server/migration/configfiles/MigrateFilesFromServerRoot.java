/*
 * Migrates a fixed set of files from the server installation root. Each name is set as the current
 * file in turn and copied by the base class from the previous installation through the backup into
 * the new root.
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
 * Migrates x4.license and startX4.bat
 */
@UpdateConfigFile
@UpdateAnyVersion
@UpdateMessage("Migrate files from Server path root ...")
public class MigrateFilesFromServerRoot extends AbstractMigrationFilesFromAnyVersion {
    /**
     * Both names are relative to the installation root, so they are resolved directly under each
     * of the three directories.
     */
    private static final List<String> LIST_FILES = Arrays.asList("x4.license", "startX4.bat");

    public MigrateFilesFromServerRoot(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        // Each file is copied separately, so a missing file is logged and the next one is still
        // tried. An UncheckedIOException from the base copy stops the rest.
        LIST_FILES.stream().forEach(this::migrateFile);
    }

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getInstallX4Path();
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath();
    }

    @Override
    protected Path getSourceWorkingDirectory() {
        // May be null, in which case the base class skips the backup step and copies only what the
        // backup already holds.
        return configuration.getInstallX4PathFrom();
    }

    private void migrateFile(String relativeComponentPath) {
        setFileToMigrate(relativeComponentPath);
        super.execute();
    }
}
