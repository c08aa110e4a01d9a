/*
 * Removes three service entries from X4config.xml in the target installation for version 6.1.0.
 * removeUnusedNodes parses the file through getMigratedX4Config and detaches the
 * quartzschedulerDS, watchdog and remoteevents nodes under x4/server/services via removeNode. It
 * then writes the whole document back over the same file as UTF-8. An IOException from the write
 * is logged and not rethrown, so execute returns normally.
 */
package de.lanritro.x4.server.migration.configfiles_610;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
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
@UpdateMessage("Adapting X4config.xml to version 6.1.0 ...")
@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 0)
public class AdaptX4Config extends AbstractUpdate {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdaptX4Config.class);

    private static final String FILENAME = "X4config.xml";

    public AdaptX4Config(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            removeUnusedNodes();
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

    @Override
    protected Path getSourceWorkingDirectory() {
        return configuration.getInstallX4PathFrom();
    }

    private void removeUnusedNodes() throws IOException {
        Document installationFile = getMigratedX4Config();

        // A node that is missing, as in an already adapted file, is skipped.
        removeNode(installationFile, "//x4/server/services/quartzschedulerDS");
        removeNode(installationFile, "//x4/server/services/watchdog");
        removeNode(installationFile, "//x4/server/services/remoteevents");

        // asXML serialises the whole document, so the file is replaced in full, and Files.write
        // creates it or truncates the old contents first.
        String installationFileXml = installationFile.asXML();
        Files.write(getWorkingDirectory().resolve(FILENAME), installationFileXml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * selectSingleNode returns only the first match in document order, so one call removes at most
     * one node. detach unlinks that node from its parent and leaves its siblings in place.
     */
    private void removeNode(Document installationFile, String xPathExpression) {
        Node nodeToRemove = installationFile.selectSingleNode(xPathExpression);
        if (nodeToRemove != null) {
            nodeToRemove.detach();
        }
    }

    /**
     * Reads from the working directory, the same file that removeUnusedNodes later overwrites.
     */
    private Document getMigratedX4Config() {
        return Dom4jUtils.readXMLFile(getWorkingDirectory().resolve(FILENAME).toFile());
    }
}
