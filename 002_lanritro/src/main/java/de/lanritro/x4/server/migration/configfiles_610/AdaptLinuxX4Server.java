/*
 * Rewrites the Linux service defaults file X4-Server under /etc/default for version 6.1.0,
 * replacing the versioned WildFly and JDK folder names with unversioned ones. execute resolves the
 * file and hands it to updateJdkAndWildflyFolderNames, which runs only if a copy also exists in
 * the backup directory. It then rewrites the file line by line through replaceNamesInLine. An
 * IOException is logged and not rethrown, so a failed rewrite does not stop the caller.
 */
package de.lanritro.x4.server.migration.configfiles_610;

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
@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 0)
public class AdaptLinuxX4Server extends AbstractUpdate {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdaptLinuxX4Server.class);

    private static final String FILENAME = "X4-Server";

    public AdaptLinuxX4Server(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            updateJdkAndWildflyFolderNames(getWorkingDirectory().resolve(FILENAME));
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

    private void updateJdkAndWildflyFolderNames(Path installationFilePath) throws IOException {
        // Nothing is logged when either copy is missing, so the skip is silent.
        if (!getWorkingDirectory().resolve(FILENAME).toFile().exists() || !getBackupDirectory().resolve(FILENAME).toFile().exists()) {
            return;
        }

        LOGGER.info("Adapting Linux X4-Server to version 6.1.0 ...");

        // ISO-8859-1 maps every byte to one char, so any content decodes without error and
        // unmatched bytes are written back unchanged. collect reads the whole file before
        // Files.write truncates it, and each line is written back followed by the platform line
        // separator.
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
        // The patterns are regular expressions, so each dot in the WildFly version matches any
        // character. Example: /opt/X4/wildfly-14.0.1.Final/bin becomes /opt/X4/wildfly/bin, and
        // jdk-11/bin becomes jdk/bin. A second run finds nothing to replace.
        line = line.replaceAll(searchWildfly14, wildflyReplacement);
        line = line.replaceAll(searchJdk11, jdkReplacement);
        return line;
    }
}
