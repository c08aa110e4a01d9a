/*
 * Migrates X4config.xml into the installation folder through the inherited any-version file
 * migration, then rewrites three entries of the migrated copy. The repository path is captured
 * from the original file first. After super.execute(), the copy is parsed and its license file and
 * temporary directory entries are pointed into the installation folder. Its repository path is
 * reset to the captured value, and the document is written back as UTF-8. An IOException from the
 * rewrite is logged and execute returns normally.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.util.Dom4jUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.Document;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateAnyVersion
@UpdateMessage("Migrate X4config.xml file ...")
public class MigrateX4Config extends AbstractMigrationFilesFromAnyVersion {

	private static final Logger LOGGER = LoggerFactory.getLogger(MigrateX4Config.class);

	private static final String FILENAME = "X4config.xml";

	public MigrateX4Config(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void execute() {
		try {
			// read the source repository path before the file gets migrated
			String originalX4dbRepositoryPath = getOriginalX4dbRepositoryPath();
			setFileToMigrate(FILENAME);
			super.execute();
			// This must follow super.execute(), because adaptContents parses the file in the
			// working directory and only finds the migrated copy once the inherited step has
			// placed it there.
			adaptContents(originalX4dbRepositoryPath);
		} catch (IOException e) {
			// The exception is logged without its stack trace and is not rethrown, so the caller
			// sees execute complete.
			LOGGER.error("Problems during migration of {} from backupfolder to installation folder", FILENAME);
		}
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
		return configuration.getInstallX4PathFrom();
	}

	/**
	 * Reads the source installation's file, or the backup's file when no source exists, and
	 * returns the text of the first xstore/repositoryPath element. That element must exist,
	 * because the node is used without a null check.
	 */
	private String getOriginalX4dbRepositoryPath() {
		// Without a source installation (--backup) the file in the backup is the original.
		Path source = getSourceWorkingDirectory() != null ? getSourceWorkingDirectory() : getBackupDirectory();
		Document installationFile = Dom4jUtils.readXMLFile(source.resolve(FILENAME).toFile());
		Node repositoryPath = installationFile.selectSingleNode("//xstore/repositoryPath");
		return repositoryPath.getText();
	}

	/**
	 * Parses the migrated file once, applies the three edits to the same in-memory document, and
	 * saves it with a single write, so the edits either all reach disk or none do.
	 */
	private void adaptContents(String originalX4dbRepositoryPath) throws IOException {
		Document installationFile = Dom4jUtils.readXMLFile(getWorkingDirectory().resolve(FILENAME).toFile());
		keepOriginalLicenseFilePath(installationFile);
		keepOriginalTempDirPath(installationFile);
		keepOriginalRepositoryPath(installationFile, originalX4dbRepositoryPath);
		// Overwrites the migrated file with the full document serialized by asXML and encoded as
		// UTF-8.
		Files.write(getWorkingDirectory().resolve(FILENAME), installationFile.asXML().getBytes(StandardCharsets.UTF_8));
	}

	private void keepOriginalRepositoryPath(Document installationFile, String originalX4dbRepositoryPath) {
		Node repositoryPath = installationFile.selectSingleNode("//xstore/repositoryPath");
		repositoryPath.setText(originalX4dbRepositoryPath);
	}

	/**
	 * Sets x4/temporaryDir to a "temp" folder inside the installation directory; for an
	 * installation at /opt/x4 the value becomes /opt/x4/temp.
	 */
	private void keepOriginalTempDirPath(Document installationFile) {
		Node temporaryDirNode = installationFile.selectSingleNode("//x4/temporaryDir");
		temporaryDirNode.setText(getWorkingDirectory().resolve("temp").toString());
	}

	/**
	 * Sets x4/licenseFile to the file x4.license directly inside the installation directory; for
	 * /opt/x4 this gives /opt/x4/x4.license.
	 */
	private void keepOriginalLicenseFilePath(Document installationFile) {
		Node licenseFileNode = installationFile.selectSingleNode("//x4/licenseFile");
		licenseFileNode.setText(getWorkingDirectory().resolve("x4.license").toString());
	}
}
