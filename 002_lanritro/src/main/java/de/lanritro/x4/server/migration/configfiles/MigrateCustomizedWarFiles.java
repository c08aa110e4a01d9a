/*
 * Carries custom .war files out of the previous installation's WildFly deployments folder,
 * including subfolders. The source folder is walked and every .war whose name matches none of the
 * product archives for the installed version is collected as a relative path. Each path is then
 * set as the current file and copied by the base class from source through backup into the working
 * deployments folder.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates customized *.war files
 */
@UpdateConfigFile
@UpdateAnyVersion
@UpdateMessage("Migrate *.war files from wildfly deployments folder ...")
public class MigrateCustomizedWarFiles extends AbstractMigrationFilesFromAnyVersion {
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrateCustomizedWarFiles.class);

    public MigrateCustomizedWarFiles(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            // Only the walk can raise the IOException caught here. An UncheckedIOException from
            // the base copy is a runtime exception, so it leaves this method.
            getCollectionOfWarFilesToBeTreated().forEach(this::migrateFile);
        } catch (IOException e) {
            LOGGER.error("Error migrating *.war files from wildfly/deployments folder.");
        }
    }

    @Override
    protected Path getWorkingDirectory() {
        // Target is always the plain "wildfly" folder of the new installation.
        return configuration.getInstallX4Path().resolve("wildfly").resolve("standalone").resolve("deployments");
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath();
    }

    @Override
    protected Path getSourceWorkingDirectory() {
        // Without a previous installation this returns null, and the base class then copies only
        // from the backup.
        if (configuration.getInstallX4PathFrom() != null) {
            String wildflyFolderName = "wildfly";
            // An old layout with the versioned WildFly folder name is used if it exists; otherwise
            // "wildfly" is assumed.
            if (Files.exists(configuration.getInstallX4PathFrom().resolve("wildfly-14.0.1.Final"))) {
                wildflyFolderName = "wildfly-14.0.1.Final";
            }
            return configuration.getInstallX4PathFrom().resolve(wildflyFolderName).resolve("standalone").resolve("deployments");
        }
        return null;
    }

    private List<String> getCollectionOfWarFilesToBeTreated() throws IOException {
        // Without a source installation the whole backup folder is walked, not only a deployments
        // subfolder.
        Path sourceDirectory = getBackupDirectory();
        if (getSourceWorkingDirectory() != null) {
            sourceDirectory = getSourceWorkingDirectory();
        }

        // The walk is recursive and follows links, and paths relative to the walked folder are
        // kept. The base class resolves each of them under the source and backup folders.
        Path walkRoot = sourceDirectory;
        try (Stream<Path> paths = Files.walk(sourceDirectory, FileVisitOption.FOLLOW_LINKS)) {
            // For example, "<source>/sub/custom.war" becomes "sub/custom.war", which the base
            // class resolves again under each directory.
            return paths.filter(this::isValidWarToTreat).map(path -> walkRoot.relativize(path).toString()).collect(Collectors.toList());
        }
    }

    /**
     * Builds the product archive names from the installed version's text. If that text is V,
     * "x4-V.war" is one of them. With no installed version the list is empty, and every .war
     * counts as custom.
     */
    private List<String> getX4WarFiles() {
        if (configuration.getInstalledVersion().isPresent()) {
            String versionName = configuration.getInstalledVersion().get().toString().concat(".war");
            return Arrays.asList("x4-".concat(versionName), "X4PSupport-".concat(versionName), "X4ControlCenter-".concat(versionName),
                    "X4PDevSupport-".concat(versionName), "X4PDemonstrator-".concat(versionName));
        }
        return Collections.emptyList();
    }

    private boolean isValidWarToTreat(Path path) {
        // Only the file name is compared, ignoring case, so a product archive in a subfolder is
        // also left out. The exclusion list is rebuilt for each path.
        return !Files.isDirectory(path) && path.toFile().getName().endsWith(".war") && getX4WarFiles().stream().noneMatch(path.toFile().getName()::equalsIgnoreCase);
    }

    private void migrateFile(String relativeComponentPath) {
        // Sets the shared field before each base copy, so the files have to be handled one after
        // another.
        setFileToMigrate(relativeComponentPath);
        super.execute();
    }
}
