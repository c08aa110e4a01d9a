/*
 * Migration step for 6.3.0 that applies an XSLT stylesheet, loaded from a classpath resource, to
 * the installation's X4config.xml, selecting only files named exactly that.
 */
package de.lanritro.x4.server.migration.configfiles_630;

import de.lanritro.x4.server.migration.configfiles.XsltBasedConfigurationFilesMigration;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;

import java.nio.file.Files;
import java.nio.file.Path;

@UpdateConfigFile
@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage(value = "Removing maxAge custom placeholder in X4 Config to adapt to 6.3.0 ...")
public class RemoveMaxAgeInX4Config extends XsltBasedConfigurationFilesMigration {

  public RemoveMaxAgeInX4Config(UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  public void execute() {
    // The working directory here is the config file itself, so the inherited transformation runs
    // only when X4config.xml exists and can be read; otherwise the step does nothing.
    if(Files.isReadable(getWorkingDirectory())) {
      super.execute();
    }
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    return path.getFileName().toString().equals("X4config.xml");
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/configfiles_630/removeMaxAgeInX4Config-6.3.0.xsl";
  }

  @Override
  protected Path getWorkingDirectory() {
    return configuration.getInstallX4Path().resolve("X4config.xml");
  }
}
