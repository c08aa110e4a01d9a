/*
 * Removes the jndi element from X4config.xml in the target installation for version 6.2.0. execute
 * calls removeUnusedJndiNode, which parses the file through getMigratedX4Config, detaches the
 * first server/jndi node found and writes the whole document back over the same file as UTF-8. An
 * IOException is logged with the file name only and is not rethrown, so execute returns normally.
 */
package de.lanritro.x4.server.migration.configfiles_620;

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
@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Adapting X4config.xml to version 6.2.0 and 6.3.0 ...")
public class AdaptX4Config extends AbstractUpdate {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdaptX4Config.class);

    private static final String FILENAME = "X4config.xml";

    public AdaptX4Config(UpdateConfiguration configuration) {
        super(configuration);
    }


    @Override
    public void execute() {
        try {
            removeUnusedJndiNode();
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

    private void removeUnusedJndiNode() throws IOException {
        Document installationFile = getMigratedX4Config();

        // Matches a jndi child of a server element at any depth. Only the first one in document
        // order is removed. If there is none, as in an already adapted file, the file is written
        // unchanged.
        Node jndiNode = installationFile.selectSingleNode("//server/jndi");

        if (jndiNode != null) {
            jndiNode.detach();
        }

        // asXML covers the whole document, and Files.write creates the file or truncates the old
        // one before writing the new bytes.
        String installationFileXml = installationFile.asXML();
        Files.write(getWorkingDirectory().resolve(FILENAME), installationFileXml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Parses the installed copy in the working directory, which is also where the result is
     * written.
     */
    private Document getMigratedX4Config() {
        return Dom4jUtils.readXMLFile(getWorkingDirectory().resolve(FILENAME).toFile());
    }
}
