/*
 * Carries customized fa_definitions files out of the previous installation's X4DB/0 folder,
 * leaving out the shipped ones. It lists the source folder and keeps files whose names start with
 * the prefix but do not match a shipped name. Each match is set as the current file and handed to
 * the base class copy.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates customized fa_definitions files
 */
@UpdateConfigFile
@UpdateAnyVersion
@UpdateMessage("Migrate customized fa_definitions from 0 folder ...")
public class MigrateCustomizedFaDefinitions extends AbstractMigrationFilesFromAnyVersion {
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrateCustomizedFaDefinitions.class);

    /**
     * Name prefix a file needs in order to count as an fa_definitions file.
     */
    private static final String PATTERN_CUSTOMIZED_FILES = "fa_definitions";
    /**
     * Shipped file names that are never migrated; the comparison is exact and case-sensitive.
     */
    private static final List<String> DEFAULT_FA_DEFINITIONS = Arrays.asList("fa_definitions.xml", "fa_definitions_CobolCopyBookSuite.xml", "fa_definitions_DatabaseSuite.xml",
            "fa_definitions_GdvSuite.xml", "fa_definitions_Microsoft.xml", "fa_definitions_SapJco2Suite.xml", "fa_definitions_SAP-JCo3.xml", "fa_definitions_SecuritySuite.xml",
            "fa_definitions_Text.xml", "fa_definitions_TextSuite.xml", "fa_definitions_TransferSuite.xml", "fa_definitions_XHTMLFormExtractor.xml");

    public MigrateCustomizedFaDefinitions(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        // Replaces the single-file flow of the base class with one base execute call per matching
        // file.
        migrateCustomizedFaDefinitions();
    }

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getX4dbPath().resolve("0");
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath().resolve("X4DB").resolve("0");
    }

    @Override
    protected Path getSourceWorkingDirectory() {
        // The check uses the previous install path, but the returned folder comes from the
        // previous X4DB path. A null result makes the base class skip the source-to-backup step.
        if (configuration.getInstallX4PathFrom() != null) {
            return configuration.getX4dbPathFrom().resolve("0");
        }
        return null;
    }

    private void migrateCustomizedFaDefinitions() {
        // Without a previous installation the backup folder itself is scanned, so earlier backups
        // can still be restored.
        Path sourceDirectory = getBackupDirectory();
        if (getSourceWorkingDirectory() != null) {
            sourceDirectory = getSourceWorkingDirectory();
        }
        // The listing is not recursive and is closed by try-with-resources.
        try (Stream<Path> listPaths = Files.list(sourceDirectory)) {
            listPaths.filter(this::isCustomizedFaDefinition).forEach(this::copyCustomizedFaDefinitions);
        } catch (Exception e) {
            LOGGER.error("The customized fa_definitions files could not be migrated");
        }
    }

    private boolean isCustomizedFaDefinition(Path faPathFile) {
        // For example, "fa_definitions_Custom.xml" passes, "fa_definitions.xml" is shipped and
        // rejected, and "my_fa_definitions.xml" fails the prefix test.
        return faPathFile.toFile().exists() && faPathFile.toFile().getName().startsWith(PATTERN_CUSTOMIZED_FILES) && DEFAULT_FA_DEFINITIONS.stream()
                .noneMatch(faPathFile.toFile().getName()::equals);
    }

    private void copyCustomizedFaDefinitions(Path faPathFile) {
        // Sets the shared field just before the base copy; the stream is sequential, so each call
        // sees its own name.
        setFileToMigrate(faPathFile.toFile().getName());
        super.execute();
    }
}
