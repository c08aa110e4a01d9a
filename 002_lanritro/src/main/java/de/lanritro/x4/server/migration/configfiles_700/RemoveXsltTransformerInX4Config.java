/*
 * Selects X4config.xml for the XSLT-based configuration migration and supplies the classpath
 * stylesheet that removes its transformer configuration for 7.0.0.
 */
package de.lanritro.x4.server.migration.configfiles_700;

import de.lanritro.x4.server.migration.configfiles.XsltBasedConfigurationFilesMigration;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;

import java.nio.file.Path;

@UpdateConfigFile
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0)
@UpdateMessage("Removing xslt transfomer configuration in X4 Config to adapt to 7.0.0 ...")
public class RemoveXsltTransformerInX4Config extends XsltBasedConfigurationFilesMigration {

  public RemoveXsltTransformerInX4Config(UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // Matches on the exact, case-sensitive file name only, regardless of the directory it sits in.
    return path.getFileName().toString().equals("X4config.xml");
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/configfiles_700/removeXsltTransformerInX4Config-7.0.0.xsl";
  }

  @Override
  protected Path getWorkingDirectory() {
    // Unlike the adapter definition step, this resolves to the X4config.xml file itself under the
    // install path, not to a directory.
    return configuration.getInstallX4Path().resolve("X4config.xml");
  }
}
