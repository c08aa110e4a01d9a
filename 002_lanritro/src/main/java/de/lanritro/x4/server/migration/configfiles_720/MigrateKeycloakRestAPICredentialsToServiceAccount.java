/*
 * Removes the rest-api-credentials entry from keycloak_config.json in the configurations folder of
 * the installation, and leaves the file alone when it is absent or lacks that key. execute builds
 * the file path, checks that it exists and hands it to migrateKeycloakConfig, which parses the
 * file with Gson into a JsonObject, deletes the key and rewrites the file. JSON parse errors and
 * I/O errors are logged by execute and not rethrown, so a broken file does not stop the update
 * run.
 */
package de.lanritro.x4.server.migration.configfiles_720;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Adapting Keycloak connection configuration to version 7.2.0...")
public class MigrateKeycloakRestAPICredentialsToServiceAccount extends AbstractUpdate {

  private static final Logger LOGGER = LoggerFactory.getLogger(MigrateKeycloakRestAPICredentialsToServiceAccount.class);

  private static final String SERVER_CONFIGURATIONS_FOLDER_NAME = "configurations";
  private static final String REST_API_CREDENTIALS_KEY = "rest-api-credentials";
  private static final String KEYCLOAK_CONFIG_FILE_NAME = "keycloak_config.json";

  public MigrateKeycloakRestAPICredentialsToServiceAccount(UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  public void execute() {
    File keycloakConfigFile = getKeycloakConfigFile();
    
    if (keycloakConfigFile.exists()) {
      try {
        migrateKeycloakConfig(keycloakConfigFile);
      } catch (JsonSyntaxException | JsonIOException e) {
        LOGGER.error("An error occurred while migrating the JSON content of the file \"{}\"", KEYCLOAK_CONFIG_FILE_NAME);
      } catch (IOException e) {
        LOGGER.error("An error occurred when reading or writing the file \"{}\"", KEYCLOAK_CONFIG_FILE_NAME);
      }
    }
  }

  /**
   * Same folder that getWorkingDirectory returns, plus the file name: installation path, then
   * configurations, then keycloak_config.json.
   */
  public File getKeycloakConfigFile() {
    return new File(configuration.getInstallX4Path()
        .resolve(SERVER_CONFIGURATIONS_FOLDER_NAME)
        .resolve(KEYCLOAK_CONFIG_FILE_NAME)
        .toString());
  }

  @Override
  protected Path getWorkingDirectory() {
    return configuration.getInstallX4Path().resolve(SERVER_CONFIGURATIONS_FOLDER_NAME);
  }

  @Override
  protected Path getBackupDirectory() {
    return configuration.getBackupPath();
  }
  
  @Override
  protected Path getSourceWorkingDirectory() {
    return configuration.getInstallX4PathFrom();
  }

  public void migrateKeycloakConfig(File keycloakConfigFile) throws IOException {
    JsonObject keycloakConfigJson = readKeycloakConfigJsonFromFile(keycloakConfigFile);

    // Writing only when the key was present means a file without it is never opened for writing
    // and keeps its original formatting.
    if (keycloakConfigJson.has(REST_API_CREDENTIALS_KEY)) {
      keycloakConfigJson.remove(REST_API_CREDENTIALS_KEY);

      // Gson serializes with its default settings, so the rewritten file is compact JSON without
      // the original indentation.
      saveKeycloakConfigJsonToFile(keycloakConfigFile, keycloakConfigJson);
    }
  }

  private JsonObject readKeycloakConfigJsonFromFile(File keycloakConfigFile) throws JsonSyntaxException, IOException {
    // The reader is closed by try-with-resources whether parsing succeeds or throws.
    try (BufferedReader bufferedReader = new BufferedReader(new FileReader(keycloakConfigFile))) {
      return new Gson().fromJson(bufferedReader, JsonObject.class);
    }
  }

  private void saveKeycloakConfigJsonToFile(File keycloakConfigFile, JsonObject keycloakConfigJson) throws IOException {
    // FileWriter truncates the file on opening, so the whole object is written back, not just the
    // changed part.
    try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(keycloakConfigFile))) {
      new Gson().toJson(keycloakConfigJson, bufferedWriter);
    }
  }

  
}
