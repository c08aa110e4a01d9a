/*
 * Base for migrations that carry a whole folder from a previous installation into the new one
 * without overwriting anything. The folder is first merged into the backup directory and then from
 * the backup into the working directory. Both steps add only files and directories that are absent
 * at the target. A subclass sets the folder name before it calls execute.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMigrationFoldersFromAnyVersion extends AbstractUpdate {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractMigrationFoldersFromAnyVersion.class);

    /**
     * Relative folder name resolved against the source, backup and working directories; it must be
     * set before execute.
     */
    private String folderToMigrate;

    public AbstractMigrationFoldersFromAnyVersion(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            copyToBackupFolder();
            // Files that already exist in the working directory are kept, and only missing ones
            // come from the backup.
            copyFolderToDestinyWithoutOverwritting(getBackupDirectory().resolve(folderToMigrate), getWorkingDirectory().resolve(folderToMigrate));
        } catch (IOException e) {
            // Every IOException, including a missing source or backup folder, is logged with this
            // message and not rethrown, so a partly copied folder can remain.
            LOGGER.error("{} is not present to be migrated", folderToMigrate);
        }
    }

    private void copyToBackupFolder() throws IOException {
        if (getSourceWorkingDirectory() != null) {
            // Creating the backup folder first lets the walk's root directory resolve to a folder
            // that already exists.
            Files.createDirectories(getBackupDirectory().resolve(folderToMigrate));
            copyFolderToDestinyWithoutOverwritting(getSourceWorkingDirectory().resolve(folderToMigrate), getBackupDirectory().resolve(folderToMigrate));
        }
    }

    /**
     * Mirrors the tree under target by relative path. For example, if source/b/c.txt exists and
     * target/b/c.txt already exists, the target file is kept, while a new source/b/d.txt is
     * copied.
     */
    private void copyFolderToDestinyWithoutOverwritting(Path source, Path target) throws IOException {
        Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
                // Directories are visited before their contents, so the single-level
                // createDirectory always finds the parent already made. The root relativizes to an
                // empty path and maps to target itself.
                if (!target.resolve(source.relativize(dir)).toFile().exists()) {
                    Files.createDirectory(target.resolve(source.relativize(dir)));
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                if (!target.resolve(source.relativize(file)).toFile().exists()) {
                    // Copies without a replace option; the existence check above keeps an existing
                    // target from making the copy fail.
                    Files.copy(file, target.resolve(source.relativize(file)));
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    protected void setFolderToMigrate(String folderToMigrate) {
        this.folderToMigrate = folderToMigrate;
    }
}
