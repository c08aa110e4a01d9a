/*
 * Rewrites /etc/default/X4-Server for version 6.2.0 so that X4_HOME is derived from
 * X4_INSTALL_PATH instead of the fixed /opt/X4. execute hands the file to updateX4HomePath, which
 * proceeds only when a copy also exists in the backup directory. It then maps each line through
 * replaceNamesInLine and writes the file back. IOExceptions are logged and swallowed.
 */
package de.lanritro.x4.server.migration.configfiles_620;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateVersion;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
public class AdaptLinuxX4Server extends AbstractUpdate {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdaptLinuxX4Server.class);

    private static final String FILENAME = "X4-Server";

    public AdaptLinuxX4Server(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            updateX4HomePath(getWorkingDirectory().resolve(FILENAME));
        } catch (IOException e) {
            LOGGER.error("Problems during migration of {} from backupfolder to installation folder", FILENAME, e);
        }
    }

    @Override
    protected Path getWorkingDirectory() {
        return Paths.get("/etc").resolve("default");
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath();
    }

    private void updateX4HomePath(Path installationFilePath) throws IOException {
        if (!getWorkingDirectory().resolve(FILENAME).toFile().exists() || !getBackupDirectory().resolve(FILENAME).toFile().exists()) {
            return;
        }

        LOGGER.info("Adapting Linux X4-Server to version 6.2.0 ...");

        // Decoded as ISO-8859-1 so every byte round-trips unchanged, and the full list is
        // collected before the write truncates the file.
        try (Stream<String> lines = Files.lines(installationFilePath, StandardCharsets.ISO_8859_1)) {
            List<String> replaced = lines.map(this::replaceNamesInLine).collect(Collectors.toList());
            Files.write(installationFilePath, replaced, StandardCharsets.ISO_8859_1);
        }
    }

    private String replaceNamesInLine(String line) {
        String searchX4HomeVariableDeclaration = "X4_HOME=\"/opt/X4\"";
        // The embedded newlines turn one matched line into three output lines. In a replaceAll
        // replacement, \$ stands for a literal dollar sign, so the line X4_HOME="/opt/X4" becomes
        // source /etc/environment, export X4_INSTALL_PATH=$X4_INSTALL_PATH and
        // X4_HOME="$X4_INSTALL_PATH/X4". The new text no longer contains the search string, so a
        // second run changes nothing.
        String x4HomeVariableDeclarationReplacement = "source /etc/environment\nexport X4_INSTALL_PATH=\\$X4_INSTALL_PATH\nX4_HOME=\"\\$X4_INSTALL_PATH/X4\"";
        line = line.replaceAll(searchX4HomeVariableDeclaration, x4HomeVariableDeclarationReplacement);
        return line;
    }
}
