/*
 * Migrates the configuration of an existing installation. It reads the installed version from a
 * version.txt file and asks the Migration base class for the update steps that apply. In simulate
 * mode it only logs each step's class name; otherwise it runs each step, first logging its
 * UpdateMessage annotation if the step has one. The shared UpdateConfiguration carries state
 * between calls: setX4DBPath fills the repository path that update reads, and
 * createBackupFolderAndLogFile sets the backup path that updateConfigFiles writes into, so those
 * setters are expected to run first. Classes found by classpath scanning are kept only if they
 * extend AbstractUpdate.
 */
package de.lanritro.x4.database;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.migration.x4db.Migration;
import de.lanritro.x4.server.migration.x4db.UpdateSupplier;

import io.github.classgraph.ClassInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migration of all X4 configuration issues for an existing installation of X4.
 */
public class X4ConfigurationMigration extends Migration<AbstractUpdate, UpdateConfiguration> {
	/**
	 * Log format used to print a step's canonical class name when steps are only listed in
	 * simulate mode.
	 */
	private static final String CLASS = "Class: {}";

	/**
	 * Both file names are resolved against installation, X4DB-parent or backup folders, never used
	 * as absolute paths.
	 */
	private final static String VERSION_TXT = "version.txt";
	private final static String BACKUP_LOG = "backup.log";

	/**
	 * Matches repository path text that ends in a "./X4DB" segment (not "../X4DB") with any number
	 * of trailing slashes, such as "./X4DB/". Backslash paths never match.
	 */
	private static final Pattern PATTERN_RELATIVE_X4DB = Pattern.compile("(.*\\/)?\\.\\/X4DB\\/*$");
	private static final Logger LOGGER = LoggerFactory.getLogger(X4ConfigurationMigration.class);

	/**
	 * Shared with every update step. This class also writes the installed version, the backup path
	 * and the X4DB paths into it.
	 */
	private final UpdateConfiguration configuration;

	/**
	 * Set the configuration needed for the update.
	 * 
	 * @param configuration a {@link de.lanritro.x4.server.migration.shared.UpdateConfiguration} object.
	 */
	public X4ConfigurationMigration(UpdateConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Updates the X4DB but not the whole installation.
	 */
	public void update() {
		LOGGER.info("Checking X4 Configuration ...");

		// Reads version.txt one level above the X4DB folder, so the X4DB path must be set before
		// this runs.
		Version currentVersion = getCurrentConfigurationVersion();

		List<AbstractUpdate> updateSteps = getRelevantUpdateSteps(configuration, currentVersion);

		if (configuration.isSimulate()) {
			updateSteps.forEach(e -> LOGGER.info(CLASS, e.getClass().getCanonicalName()));
		} else {
			updateSteps.forEach(this::execute);
		}

		// Post-processing suppliers are handled after all regular steps.
		executePostProcessingSteps();
	}

	/**
	 * Update the configuration files only.
	 */
	public void updateConfigFiles() {
		// Looks for version.txt in the previous installation first, then the backup folder, then
		// the current installation.
		Version currentVersion = getConfigurationVersionFrom();

		if (configuration.getInstallX4PathFrom() != null) {
			// Needs a backup path already set. An existing version.txt in the backup folder is
			// overwritten, and a failed copy is only logged.
			copyVersionTxtToBackupFolder(configuration.getInstallX4PathFrom().resolve(VERSION_TXT));
		} 

		// Records the detected version in the configuration that is passed to every step.
		configuration.setInstalledVersion(currentVersion);


		informToUserAboutConfigSettings(currentVersion);

		// Steps valid for any version are collected here and run before the version-dependent ones
		// below.
		List<AbstractUpdate> updateStepsAnyVersion = getUpdateStepsForConfigFilesAnyVersion(configuration);
		List<AbstractUpdate> updateStepsVersion = getRelevantUpdateStepsConfigFiles(configuration, currentVersion);


		if (configuration.isSimulate()) {
			updateStepsAnyVersion.forEach(step -> LOGGER.info(CLASS, step.getClass().getCanonicalName()));
			updateStepsVersion.forEach(step -> LOGGER.info(CLASS, step.getClass().getCanonicalName()));
		} else {
			// Creates the backup log only when it is absent, for example when the backup folder
			// was not made by createBackupFolderAndLogFile. A failure here aborts before any step
			// runs.
			if (!configuration.getBackupPath().resolve(BACKUP_LOG).toFile().exists()) {
				try {
					Files.createFile(configuration.getBackupPath().resolve(BACKUP_LOG));
				} catch (IOException e) {
					throw new RuntimeException("Error creating backup log file");
				}
			}

			updateStepsAnyVersion.forEach(this::execute);
			updateStepsVersion.forEach(this::execute);
		}

		LOGGER.info("Finished migration of configuration files...");

	}

	/**
	 * This method will update the whole installation of x4.
	 */
	public void updateExistingInstallation() {
		// Uses the same lookup order as updateConfigFiles but does not copy version.txt to the
		// backup folder.
		Version currentVersion = getConfigurationVersionFrom();

		configuration.setInstalledVersion(currentVersion);

		informToUserAboutUpdatingInstallation();

		List<AbstractUpdate> updateInstallationSteps = getStepsForUpdateInstallation(configuration);

		if (configuration.isSimulate()) {
			updateInstallationSteps.forEach(e -> LOGGER.info(CLASS, e.getClass().getCanonicalName()));
		} else {
			updateInstallationSteps.forEach(this::execute);
		}

		LOGGER.info("Finished update of installation files...");
	}

	/**
	 * Method that will create the folder structure needed to backup all files that
	 * will be updated. The backup log file will also be created.
	 * 
	 * @return Path were the backup.log is located. Structure is -->
	 *         X4_backup\major.minor.subminor\DDMMYYYY\HHmm
	 */
	public Path createBackupFolderAndLogFile() {
		// The folder must be built first because the log file and the stored backup path both live
		// inside it.
		Path backupPathFolder = createBackupFolderPath();
		return createBackupLogFile(backupPathFolder);
	}

	/**
	 * Calculates where the X4DB folder of the installation is. If there is a
	 * previous installation, its repository path is calculated as well.
	 */
	public void setX4DBPath() {
		// Fills the path that update later reads to locate version.txt.
		configuration.setX4dbPath(getRepositoryPath(configuration.getInstallX4Path()));

		if (configuration.getInstallX4PathFrom() != null) {
			configuration.setX4dbPathFrom(getRepositoryPath(configuration.getInstallX4PathFrom()));
		}
	}

	private Path createBackupFolderPath() {
		// Gives a 13-character text: eight day digits, a space, then four time digits.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("ddMMyyyy HHmm");
		String dateTime = formatter.format(LocalDateTime.now());
		// Characters 0 to 7 form the day folder and characters 9 to 12 the time folder, which
		// skips the space.
		String day = dateTime.substring(0, 8);
		String time = dateTime.substring(9, 13);

		// Gives installation/X4_backup/<version>/<day>/<time>, with the version taken from
		// getConfigurationVersionFrom.
		return configuration.getInstallX4Path().resolve("X4_backup").resolve(getConfigurationVersionFrom().toVersionString()).resolve(day).resolve(time);
	}

	private Path createBackupLogFile(Path backupPathFolder) {
		Path backupFilePath = backupPathFolder.resolve(BACKUP_LOG);

		try {
			// createDirectories accepts folders that already exist, but createFile fails when
			// backup.log already exists, for example after a second call within the same minute,
			// and that throws RuntimeException.
			Files.createDirectories(backupPathFolder);
			Files.createFile(backupFilePath);
			// The backup path is stored only after both the folder and the file exist.
			configuration.setBackupPath(backupPathFolder);
			return backupFilePath;
		} catch (IOException e) {
			throw new RuntimeException("Error creating backup log file");
		}
	}

	private void informToUserAboutConfigSettings(Version installVersionFrom) {
		LOGGER.info("\r\n" + //
				"###############################################################################################################################\r\n"
				+ //
				"#                                                                                                                             #\r\n"
				+ //
				"#   1. Please, check that the memory setting is adapted to the new X4 version and meet the minimun requirements               #\r\n"
				+ //
				"#       1.1. Check the startX4.bat file for windows installation and X4-Server file for Linux installations                   #\r\n"
				+ //
				"#       1.2. Check the standalone.conf.bat file for windows installation in case that the X4 Server is installed as a service #\r\n"
				+ //
				"#   2. Please, check the standalone.xml file to ensure that the datasources are correctly configured                          #\r\n"
				+ //
				"#   3. For Oracle Database installations:                                                                                     #\r\n"
				+ //
				"#       3.1.  You need to install the appropriate driver after the migration                                                  #\r\n"
				+ //
				"#   4. All configuration files that are not part of X4 will not be migrated. Please, migrate them manually                    #\r\n"
				+ //
				"#                                                                                                                             #\r\n"
				+ //
				"###############################################################################################################################\r\n"
				+ //
				"");
		LOGGER.info("   All the settings are going to be migrated from {} to {} version", installVersionFrom,
				configuration.getTargetVersion());
		LOGGER.info("Checking X4 Configuration files ...");
	}

	private void informToUserAboutUpdatingInstallation() {
		LOGGER.info(
				"Installation files that are not part of the default installation, will be analyzed and updated if needed");
	}

	/** {@inheritDoc} */
	@Override
	protected boolean filter(ClassInfo classInfo) {
		return isConfigurationUpdateClass(classInfo);
	}

	/** {@inheritDoc} */
	@Override
	protected UpdateSupplier<AbstractUpdate, UpdateConfiguration> create(ClassInfo classInfo) {
		return new ConfigUpdateSupplier(classInfo);
	}

	private Version getCurrentConfigurationVersion() {
		// Resolves ".." from the X4DB folder, so the file is looked up in the folder that contains
		// the repository.
		Path versionFile = configuration.getX4dbPath().resolve("..").resolve(VERSION_TXT);
		if (Files.isRegularFile(versionFile)) {
			try {
				return new Version(new String(Files.readAllBytes(versionFile)));
			} catch (IOException e) {
				// can not read the version file => return the lowest supported version
			}
		}

		// Also reached when the file is missing, not only when reading it fails.
		return new Version(5, 5, 4);
	}

	/**
	 * Method designed to obtain the X4 version located in the installation that
	 * will be updated. It is checked if there is a previous installation, in that
	 * case, go to that directory to get the version.txt, otherwise, check if there
	 * is some backup folder, otherwise use the installation folder.
	 * 
	 * @return version of X4
	 */
	private Version getConfigurationVersionFrom() {
		Path versionFile;

		if (configuration.getInstallX4PathFrom() != null) {
			versionFile = configuration.getInstallX4PathFrom().resolve(VERSION_TXT);
		} else if (configuration.getBackupPath() != null) {
			versionFile = configuration.getBackupPath().resolve(VERSION_TXT);
		} else {
			versionFile = configuration.getInstallX4Path().resolve(VERSION_TXT);
		}

		// A missing file skips reading and falls through to the 5.5.4 fallback below, the same as
		// a read error except that nothing is logged.
		if (Files.isRegularFile(versionFile)) {
			try {
				return new Version(new String(Files.readAllBytes(versionFile)));
			} catch (IOException e) {
				// can not read the version file => return the lowest supported version
				LOGGER.error("Error getting the version");
			}
		}

		return new Version(5, 5, 4);
	}

	private Path getRepositoryPath(Path installationX4Path) {
		// Reads X4config.xml from the root of the given installation.
		Document x4ConfigFile = Dom4jUtils.readXMLFile(installationX4Path.resolve("X4config.xml").toFile());

		List<Node> elemRepositoryPath = x4ConfigFile.getRootElement().selectNodes("xstore/repositoryPath");

		// Only the first repositoryPath node is used, and an empty list throws
		// IndexOutOfBoundsException. For example "conf/./X4DB//" matches and maps to the
		// installation's X4DB folder, while "../X4DB" does not.
		if (PATTERN_RELATIVE_X4DB.matcher(elemRepositoryPath.get(0).getText()).matches()) {
			return installationX4Path.resolve("X4DB");
		}

		// Text that does not match is used unchanged, so a relative value resolves against the
		// process working directory.
		return Paths.get(elemRepositoryPath.get(0).getText());
	}

	private void copyVersionTxtToBackupFolder(Path versionFile) {
		try {
			Files.copy(versionFile, configuration.getBackupPath().resolve(VERSION_TXT), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			LOGGER.warn("Problems copying verstion.txt from {} to backup folder",
					configuration.getInstallX4PathFrom());
		}
	}

	private void execute(AbstractUpdate update) {
		// The message is logged before the step runs, so it appears even if the step fails.
		writeMessageIfPresent(update);
		update.execute();
	}

	private void writeMessageIfPresent(AbstractUpdate update) {
		if (update.getClass().isAnnotationPresent(UpdateMessage.class)) {
			LOGGER.info(update.getClass().getAnnotation(UpdateMessage.class).value());
		}
	}

	private boolean isConfigurationUpdateClass(ClassInfo classInfo) {
		// Classes that do not extend AbstractUpdate are dropped, so they never reach create.
		return classInfo.extendsSuperclass(AbstractUpdate.class.getName());
	}

	private void executePostProcessingSteps() {
		// Each post-processing supplier builds its update from the shared configuration, and the
		// update is then run like a regular step.
		projectUpdateSuppliers.stream().filter(UpdateSupplier::isPostProcessing).map(e -> e.get(configuration))
				.forEach(this::execute);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isRelevantForUpdate(AbstractUpdate update) {
		// Accepts every step, so which steps run depends only on the version selection done by the
		// base class.
		return true;
	}
}
