/*
 * Deletes the database-suite adapter definition file from subdirectory 0 of the configured X4db
 * path during the 7.0.0 configuration update. execute resolves the file name against the
 * overridden working directory. A missing file is not an error because deleteIfExists then simply
 * returns, and an I/O failure is only logged, so the update continues.
 */
package de.lanritro.x4.server.migration.configfiles_700;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0)
@UpdateMessage("Removing ElasticSearchAdapter XML Defintion...")
public class RemoveElasticSearchAdapterDefinition extends AbstractUpdate {

  private static final Logger LOGGER = LoggerFactory.getLogger(RemoveElasticSearchAdapterDefinition.class);
  private String elasticSearchDefintionXMLFileName = "fa_definitions_DatabaseSuite.xml";

  public RemoveElasticSearchAdapterDefinition(UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  public void execute() {
    try {
      Path elasticSearchDefintionXMLPath = getWorkingDirectory().resolve(elasticSearchDefintionXMLFileName);
      Files.deleteIfExists(elasticSearchDefintionXMLPath);
    } catch (IOException e) {
      // The exception itself is not passed to the logger, so only the file name is recorded.
      LOGGER.error("It was not possible to remove {}", elasticSearchDefintionXMLFileName);
    }
  }

  @Override
  protected Path getWorkingDirectory() {
    return configuration.getX4dbPath().resolve("0");
  }
}
