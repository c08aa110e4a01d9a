/*
 * Migrates the configuration files of the new installation to the target version. It builds one
 * UpdateConfiguration pointing at the X4DB folder under the install folder, naming the backup
 * folder as the source installation and carrying the JDBC settings. The migration then sets its
 * X4DB path, creates its backup folder and log file, and updates the config files, in that order.
 * Afterwards an "X4_backup" folder below the install folder is deleted.
 */
package de.lanritro.x4.update.steps;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.database.X4ConfigurationMigration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class MigrateConfigs implements Step {

  private static final String X4DB_DIRECTORYNAME = "X4DB";

  private File installFolder;

  private File backupFolder;

  private Version targetUpdateVersion;

  private String jdbcURL;

  private String jdbcUser;

  private String jdbcUserPassword;

  public MigrateConfigs(File installFolder, File backupFolder, Version targetUpdateVersion, String jdbcURL, String jdbcUser, String jdbcUserPassword) {
    this.installFolder = installFolder;
    this.backupFolder = backupFolder;
    this.targetUpdateVersion = targetUpdateVersion;
    this.jdbcURL = jdbcURL;
    this.jdbcUser = jdbcUser;
    this.jdbcUserPassword = jdbcUserPassword;
  }

  @Override
  public void execute() {

    // The install folder is the installation being updated, and the backup folder is passed as the
    // installation to migrate from.
    UpdateConfiguration updateConfiguration =
        new UpdateConfiguration.Builder(installFolder.toPath().resolve(X4DB_DIRECTORYNAME), targetUpdateVersion).withInstallationX4Path(installFolder.toString())
            .withInstallationX4PathFrom(backupFolder.toString()).withJdbcUrl(jdbcURL).withJdbcUser(jdbcUser).withJdbcPassword(jdbcUserPassword).build();

    X4ConfigurationMigration configMigration = new X4ConfigurationMigration(updateConfiguration);
    configMigration.setX4DBPath();
    configMigration.createBackupFolderAndLogFile();
    configMigration.updateConfigFiles();

    System.out.println("Successfully migrate configs to the current version " + targetUpdateVersion);
    System.out.println("");

    // A failed delete is printed but is not fatal, unlike the other steps, which exit with code 1.
    try {
      FileUtils.deleteDirectory(installFolder.toPath().resolve("X4_backup").toFile());
    } catch (IOException e) {
      System.out.println("Hoppla! Something went wrong:");
      e.printStackTrace();
    }

  }

}
