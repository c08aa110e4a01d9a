/*
 * Migration step for 7.0.0 that deletes a fixed set of elements from X4config.xml in the
 * installation directory and writes the document back to the same file.
 */
package de.lanritro.x4.server.migration.configfiles_700;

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
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0)
@UpdateMessage(value = "Adapting X4config.xml to version 7.0.0 ...")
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
            // One XPath union selects every element to drop; the absolute paths mean only these
            // exact positions match, so an element such as logging nested elsewhere stays.
            NodeList selectNodes = xmlTools.selectNodes(
                "/x4/pidExtension|/x4/ejbContainer|/x4/logging|/x4/pdp|/x4/server/services/scheduler|/x4/server/services/quartzscheduler|/x4/urm|/x4/bam" +
                    "|/x4/cache/login|/x4/wsstarter2",
                x4Config
            );
            for (int i = 0; i < selectNodes.getLength(); i++) {
                Node itemToDelete = selectNodes.item(i);
                // Each node is detached through its own parent, which works at whatever depth it
                // sits.
                itemToDelete.getParentNode().removeChild(itemToDelete);
            }
            // The whole file is overwritten with the serialized document; an IOException while
            // reading or writing is only logged, and the migration continues.
            Files.write(x4ConfigPath, xmlTools.asBytes(x4Config));
        } catch (IOException e) {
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

    /**
     * Source installation path from the configuration; execute itself reads and writes only the
     * working directory.
     */
    @Override
    protected Path getSourceWorkingDirectory() {
        return configuration.getInstallX4PathFrom();
    }
}
