/*
 * Copies custom placeholder groups and their name/value pairs from the X4SERVER database tables
 * into one properties file per group under configurations/globalparameter in the installation.
 * execute first checks the JDBC settings from the configuration; if all three are set it creates
 * the target folder and then walks the groups table, creating each group's file and merging that
 * group's values into it. Each merge loads the file as it stands, adds the rows and stores it
 * again. Any exception stops the walk over the remaining groups and is logged once, not rethrown.
 */
package de.lanritro.x4.server.migration.configfiles_720;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateVersions({
  @UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 0), 
  @UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 1)
})
@UpdateMessage("Migrate custom placeholders to global parameters...")
public class MigrateSQLCustomPlaceholdersToPropertiesFiles extends AbstractUpdate {

  private static final Logger LOGGER = LoggerFactory.getLogger(MigrateSQLCustomPlaceholdersToPropertiesFiles.class);

  private static final String PROPERTIES_FILE_MIGRATION_COMMENT = "Migrated from a previous X4 version";

  private static final String PROPERTIES_FILE_ENDING = ".properties";

  private static final String GET_CUSTOM_PLACEHOLDERS_GROUPS_QUERY = "SELECT * FROM X4SERVER.PLACEHOLDER_GROUPS";
  private static final String GET_CUSTOM_PLACEHOLDERS_QUERY = "SELECT * FROM X4SERVER.PLACEHOLDER_VALUES WHERE X4_GROUP_ID = ?";

  public MigrateSQLCustomPlaceholdersToPropertiesFiles(UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  public void execute() {
    // The check returns true when a setting is missing, so the warning branch is the one taken
    // without full JDBC data.
    if (isJDBCConnectionDataPresent()) {
      LOGGER.warn("Required JDBC data not provided, custom placeholders won't be migrated");
    } else {
      // The folder must exist before the migration runs, because createNewFile throws for a file
      // whose parent folder is missing.
      createGlobalParametersDirectories();
      migrateCustomPlaceholdersToPropertiesFiles();
    }
  }

  // Returns true if any of the JDBC connection settings is missing.
  private boolean isJDBCConnectionDataPresent() {
    return configuration.getJdbcUrl() == null || configuration.getJdbcUser() == null || configuration.getJdbcPassword() == null;
  }

  private void migrateCustomPlaceholdersToPropertiesFiles() {
    // Connection and group result set are closed by try-with-resources even when a group fails.
    try (Connection databaseConnection = openJdbcConnection();
        ResultSet customPlaceholdersGroups = databaseConnection
            .createStatement()
            .executeQuery(GET_CUSTOM_PLACEHOLDERS_GROUPS_QUERY)) {

      while (customPlaceholdersGroups.next()) {
        Path propertiesFilePath = getPropertiesFilePath(customPlaceholdersGroups);

        // createNewFile leaves an existing file untouched, so values already in it are kept and
        // merged; two groups with the same X4_NAME both write into the same file.
        createPropertiesFile(propertiesFilePath);

        try (PreparedStatement placeholderValuesStatement = databaseConnection.prepareStatement(GET_CUSTOM_PLACEHOLDERS_QUERY)) {
          // X4_ID of the current group row selects its values through X4_GROUP_ID.
          placeholderValuesStatement.setInt(1, customPlaceholdersGroups.getInt("X4_ID"));

          try (ResultSet customPlaceholdersValues = placeholderValuesStatement.executeQuery()) {
            // This call moves to the first row; a group with no values keeps its file, which stays
            // empty if it was just created.
            if (customPlaceholdersValues.next()) {
              appendPlaceholdersToPropertiesFile(propertiesFilePath, customPlaceholdersValues);
            }
          }
        }
      }

      LOGGER.info("Custom placeholders migrated successfully");
    } catch (Exception e) {
      LOGGER.error("An error occurred while migrating custom placeholders: {}", e.getMessage());
    }
  }

  private Path getPropertiesFilePath(ResultSet customPlaceholdersGroups) throws SQLException {
    // For example, a group named mail becomes configurations/globalparameter/mail.properties under
    // the installation path.
    return getWorkingDirectory().resolve(customPlaceholdersGroups.getString("X4_NAME") + PROPERTIES_FILE_ENDING);
  }

  @Override
  protected Path getWorkingDirectory() {
    return configuration.getInstallX4Path().resolve("configurations/globalparameter");
  }

  private void createPropertiesFile(Path propertiesFilePath) throws IOException {
    propertiesFilePath.toFile().createNewFile();
  }

  private void createGlobalParametersDirectories() {
    new File(getWorkingDirectory().toString()).mkdirs();
  }

  private void appendPlaceholdersToPropertiesFile(Path globalParameterPropertiesFile, ResultSet customPlaceholdersValues) throws IOException, SQLException {
    // The file is read fully by load before savePropertiesToFile opens it again for writing, which
    // truncates it.
    try (FileInputStream propertiesFileInputStream = new FileInputStream(globalParameterPropertiesFile.toString())) {
      Properties propertiesList = loadCurrentPropertiesFile(propertiesFileInputStream);

      placeholdersToProperties(customPlaceholdersValues, propertiesList);

      savePropertiesToFile(globalParameterPropertiesFile, propertiesList);
    }
  }

  // The result set is expected to be positioned on its first row already.
  private void placeholdersToProperties(ResultSet customPlaceholdersValues, Properties propertiesList) throws SQLException {
    do {
      // put overwrites existing keys, so a database value replaces one of the same name already in
      // the file, and with duplicate names the last row read wins; a null X4_NAME or X4_VALUE
      // makes Properties throw NullPointerException.
      propertiesList.put(customPlaceholdersValues.getString("X4_NAME"), customPlaceholdersValues.getString("X4_VALUE"));
    } while (customPlaceholdersValues.next());
  }

  private Properties loadCurrentPropertiesFile(FileInputStream propertiesFileInputStream) throws IOException {
    Properties propertiesList = new Properties();
    propertiesList.load(propertiesFileInputStream);
    return propertiesList;
  }

  private void savePropertiesToFile(Path globalParameterPropertiesFile, Properties propertiesList) throws IOException {
    try (FileOutputStream propertiesFileOutputStream = new FileOutputStream(globalParameterPropertiesFile.toString())) {
      // store writes the comment as a header line and escapes keys and values in the properties
      // format, in no fixed key order.
      propertiesList.store(propertiesFileOutputStream, PROPERTIES_FILE_MIGRATION_COMMENT);
    }
  }

  private Connection openJdbcConnection() throws SQLException {
    return DriverManager
        .getConnection(
            configuration.getJdbcUrl(),
            configuration.getJdbcUser(),
            configuration.getJdbcPassword());
  }
}
