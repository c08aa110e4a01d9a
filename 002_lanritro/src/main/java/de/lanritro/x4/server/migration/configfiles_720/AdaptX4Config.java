/*
 * Strips the productionMode and cache elements from the root x4 element of X4config.xml in the
 * installation directory, then writes the whole document back in place. execute reads the file
 * through XmlTools, selects both elements with one XPath union, detaches each match and serializes
 * the result, while the three directory overrides tell the shared update base where it works.
 */
package de.lanritro.x4.server.migration.configfiles_720;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.shared.xml.XmlTools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@UpdateConfigFile
@UpdateVersion(majorVersion=7, minorVersion=2, patchVersion=0)
@UpdateMessage("Adapting X4config.xml to version 7.2.0 ...")
public class AdaptX4Config extends AbstractUpdate {
  
  private static final Logger LOGGER = LoggerFactory.getLogger(AdaptX4Config.class);

  private static final String FILENAME = "X4config.xml";

  private final XmlTools xmlTools = new XmlTools();

  public AdaptX4Config(UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  public void execute() {
    try {
      Path x4ConfigPath = getWorkingDirectory().resolve(FILENAME);
      
      Document x4Config = xmlTools.readFrom(x4ConfigPath);
      
      // The union matches only direct children of the root x4 element; with no matches the loop
      // does nothing and the file is still rewritten from the parsed document.
      NodeList selectNodes = xmlTools.selectNodes("/x4/productionMode|/x4/cache", x4Config);
      for (int i=0; i<selectNodes.getLength(); i++) {
        Node itemToDelete = selectNodes.item(i);
        // Removal goes through the parent because a DOM node cannot detach itself.
        itemToDelete.getParentNode().removeChild(itemToDelete);
      }
      
      Files.write(x4ConfigPath, xmlTools.asBytes(x4Config));
      
    }
    catch (IOException e) {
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
  
}
