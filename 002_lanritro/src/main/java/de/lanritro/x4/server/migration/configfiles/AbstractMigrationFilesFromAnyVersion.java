/*
 * Base for migrations that move a single named file out of a previous installation. The copy goes
 * from the source working directory into the backup directory and from there into the working
 * directory. Each subclass supplies the three directories and sets the file name before it calls
 * execute, and several subclasses call execute once per file. The file name is kept in a shared
 * field, so those calls have to run one after another.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMigrationFilesFromAnyVersion extends AbstractUpdate {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractMigrationFilesFromAnyVersion.class);

    /**
     * Relative name of the current file, resolved against all three directories; it has to be set
     * before execute runs.
     */
    private String fileToMigrate;

    protected AbstractMigrationFilesFromAnyVersion(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            copyToBackupFolder();
            // With no source installation and no earlier backup copy there is nothing to migrate,
            // so the working directory is left as it is.
            if (!getBackupDirectory().resolve(fileToMigrate).toFile().exists()) {
                return;
            }
            // The backup copy always wins over a file already in the working directory.
            Files.copy(getBackupDirectory().resolve(fileToMigrate), getWorkingDirectory().resolve(fileToMigrate),
                    StandardCopyOption.REPLACE_EXISTING);

        } catch (NoSuchFileException e) {
            // A missing file is logged with this one message and swallowed, so execute does not
            // throw it to the caller.
            LOGGER.error("{} is not present to be migrated", fileToMigrate);
        } catch (IOException e) {
            // Any I/O failure other than a missing file stops the migration with an unchecked
            // exception.
            throw new UncheckedIOException("Could not migrate " + fileToMigrate, e);
        }
    }

    /**
     * Runs only when a source installation is configured. A source file that is missing throws
     * NoSuchFileException from the copy, which execute catches and logs.
     */
    private void copyToBackupFolder() throws IOException {
        if (getSourceWorkingDirectory() != null) {
            // Parent folders are created so that names with subfolders, such as "sub/a.war", can
            // be copied.
            Files.createDirectories(getBackupDirectory().resolve(fileToMigrate).getParent());
            Files.copy(getSourceWorkingDirectory().resolve(fileToMigrate), getBackupDirectory().resolve(fileToMigrate),
                    StandardCopyOption.REPLACE_EXISTING);
            // The working parent is prepared here, so the copy in execute also succeeds for nested
            // names. Without a source the parent has to exist already, or the copy fails with
            // NoSuchFileException and is logged.
            Files.createDirectories(getWorkingDirectory().resolve(fileToMigrate).getParent());
        }
    }

    protected void setFileToMigrate(String fileToMigrate) {
        this.fileToMigrate = fileToMigrate;
    }
}
