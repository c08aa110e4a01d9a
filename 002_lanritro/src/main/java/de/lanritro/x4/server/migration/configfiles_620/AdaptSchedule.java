/*
 * Removes two startup processes from schedule.xml in the x4db subdirectory 0 for version 6.2.0.
 * execute calls removedUnneededNodes, which parses the file through getMigratedScheduled and
 * detaches the processes whose ids name LoadExtensionPointConfig.wrf and LoadX4PConfig.wrf. It
 * then writes the document back as UTF-8. Unlike the other updates in these files, a failed write
 * is both logged and rethrown as UncheckedIOException, so it reaches the caller of execute.
 */
package de.lanritro.x4.server.migration.configfiles_620;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.util.Dom4jUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.Document;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateMessage("Adapting schedule.xml to version 6.2.0 and 6.3.0 ...")
@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
public class AdaptSchedule extends AbstractUpdate {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdaptSchedule.class);

    private static final String FILENAME = "schedule.xml";

    public AdaptSchedule(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            removedUnneededNodes();
        } catch (IOException e) {
            LOGGER.error("Problems during adapt {} to version 6.2.0.", FILENAME, e);
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected Path getWorkingDirectory() {
        // This class overrides only the working directory, not the backup or source directories.
        return configuration.getX4dbPath().resolve("0");
    }

    private void removedUnneededNodes() throws IOException {
        Document installationFile = getMigratedScheduled();

        // Both nodes are looked up before either is detached. The id must match exactly. If either
        // process is absent, it is skipped and the file is still written.
        Node processIdLoadExtension = installationFile.selectSingleNode("//schedule/startup/process[@id=\"X4P/X4Common/ExtensionPoints/LoadExtensionPointConfig.wrf\"]");
        Node processIdLoadX4PConfig = installationFile.selectSingleNode("//schedule/startup/process[@id=\"X4P/X4PBase/LoadConfig/LoadX4PConfig.wrf\"]");

        if (processIdLoadExtension != null) {
            processIdLoadExtension.detach();
        }
        if (processIdLoadX4PConfig != null) {
            processIdLoadX4PConfig.detach();
        }

        // Each selectSingleNode returns only the first process with that id, so at most one of
        // each is removed. The serialised document then replaces the file in full.
        String installationFileXml = installationFile.asXML();
        Files.write(getWorkingDirectory().resolve(FILENAME), installationFileXml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads from the same path that removedUnneededNodes overwrites.
     */
    private Document getMigratedScheduled() {
        return Dom4jUtils.readXMLFile(getWorkingDirectory().resolve(FILENAME).toFile());
    }
}
