/*
 * Migrates the "Templates" folder that sits below the "0" directory of X4DB. It names the folder
 * and then hands the work to the inherited any-version folder migration. The three directory hooks
 * point that inherited logic at the installation, backup and optional source locations, each one
 * level "0" below its X4DB root.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;

import java.nio.file.Path;

@UpdateConfigFile
@UpdateAnyVersion
@UpdateMessage("Migrate X4DB/0/Templates folder ...")
public class MigrateTemplateFolder extends AbstractMigrationFoldersFromAnyVersion {

	private static final String FOLDERNAME = "Templates";

	public MigrateTemplateFolder(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void execute() {
		// The folder name has to be set before super.execute() runs, because the inherited step
		// reads it to know which folder to process.
		setFolderToMigrate(FOLDERNAME);
		super.execute();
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
		// A source X4DB path is resolved only when a source installation path is configured;
		// otherwise null means there is no source directory.
		if (configuration.getInstallX4PathFrom() != null) {
			return configuration.getX4dbPathFrom().resolve("0");
		} else {
			return null;
		}
	}
}
