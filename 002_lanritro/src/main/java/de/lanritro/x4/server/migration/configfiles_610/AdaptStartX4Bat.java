/*
 * Rewrites startX4.bat in the target installation directory for version 6.1.0, replacing the
 * versioned WildFly and JDK folder names with unversioned ones. execute passes the file path to
 * updateJdkAndWildflyFolderNames, which reads all lines, maps each through replaceNamesInLine and
 * writes them back in place. No existence check is made, so a missing file surfaces as an
 * IOException. That exception, like any other IOException here, is logged and not rethrown.
 */
package de.lanritro.x4.server.migration.configfiles_610;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateMessage("Adapting startX4.bat to version 6.1.0 ...")
@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 0)
public class AdaptStartX4Bat extends AbstractUpdate {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdaptStartX4Bat.class);

    private static final String FILENAME = "startX4.bat";

    public AdaptStartX4Bat(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            updateJdkAndWildflyFolderNames(getWorkingDirectory().resolve(FILENAME));
        } catch (IOException e) {
            LOGGER.error("Could not adapt {} in installation folder", FILENAME, e);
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

    private void updateJdkAndWildflyFolderNames(Path installationFilePath) throws IOException {
        // The ISO-8859-1 round trip keeps every byte that is not part of a match. The full line
        // list is collected before the write truncates the file. Lines are written back with the
        // platform line separator, so on a Windows host each ends in CR LF.
        try (Stream<String> lines = Files.lines(installationFilePath, StandardCharsets.ISO_8859_1)) {
            List<String> replaced = lines.map(this::replaceNamesInLine).collect(Collectors.toList());
            Files.write(installationFilePath, replaced, StandardCharsets.ISO_8859_1);
        }

    }

    private String replaceNamesInLine(String line) {
        String searchWildfly14 = "wildfly-14.0.1.Final";
        String wildflyReplacement = "wildfly";
        String searchJdk11 = "jdk-11";
        String jdkReplacement = "jdk";
        // Example: set JAVA_HOME=%X4_HOME%\jdk-11 becomes set JAVA_HOME=%X4_HOME%\jdk. The dots in
        // the WildFly pattern act as regex wildcards, matching any character.
        line = line.replaceAll(searchWildfly14, wildflyReplacement);
        line = line.replaceAll(searchJdk11, jdkReplacement);
        return line;
    }
}
