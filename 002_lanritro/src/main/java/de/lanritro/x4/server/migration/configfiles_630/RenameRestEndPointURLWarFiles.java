/*
 * Rewrites the REST endpoint path inside web.xml of each .war found under
 * wildfly/standalone/deployments, skipping the product's own versioned archives. execute walks the
 * deployments tree and filters with isValidWarToTreat. It hands each archive to
 * changeRestEndpointInWebXmlFiles, which renames it to a TMP_ copy, streams every entry into a new
 * archive at the original path, and edits only entries whose last name segment is web.xml.
 * Failures are logged per archive, and processing goes on with the next one.
 */
package de.lanritro.x4.server.migration.configfiles_630;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateInstallation;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateInstallation
@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage(value = "Renaming REST end point URL in *.war files to adapt to 6.3.0 ...")
public class RenameRestEndPointURLWarFiles extends AbstractUpdate {

    private static final Logger LOGGER = LoggerFactory.getLogger(RenameRestEndPointURLWarFiles.class);
    private static final String X4_REST_ENDPOINT_NEW = "/X4/httpstarter/internal/x4p/";
    /**
     * Every occurrence of this old path in a web.xml is replaced with the new one; the new text is
     * longer, so the rewritten entry changes size.
     */
    private static final String X4_REST_ENDPOINT = "/X4/httpstarter/ReST/x4p/";

    public RenameRestEndPointURLWarFiles(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        try {
            // The walk is collected into a list before any archive is touched, so the TMP_ files
            // and new archives created during processing are not picked up by the lazy walk.
            getCollectionOfWarFilesToBeTreated().collect(Collectors.toList()).forEach(this::changeRestEndpointInWebXmlFiles);
        } catch (IOException e) {
            LOGGER.error("Error getting the affected *.war files");
        }
    }

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getInstallX4Path()
                            .resolve("wildfly")
                            .resolve("standalone")
                            .resolve("deployments");
    }

    @Override
    protected Path getBackupDirectory() {
        return configuration.getBackupPath();
    }

    private Path getSourceWarsPath() {
        if (getWorkingDirectory() != null) {
            return getWorkingDirectory();
        }
        throw new RuntimeException("Input parameters wrongly specified. Please, take a look at 'installX4path'");
    }

    private Stream<Path> getCollectionOfWarFilesToBeTreated() throws IOException {
        return Files.walk(getSourceWarsPath(), FileVisitOption.FOLLOW_LINKS)
                    .filter(this::isValidWarToTreat);
    }

    /**
     * Returns the names to exclude, built from the text of version.txt: content 7.0.0 gives
     * x4-7.0.0.war, X4PSupport-7.0.0.war and so on. With no installed version the list is empty,
     * and every .war is treated. The list is rebuilt, and version.txt reread, for each path
     * tested.
     */
    private List<String> getX4WarFiles() {
        if (configuration.getInstalledVersion().isPresent()) {
            String versionName = getTargetInstallationVersion().concat(".war");
            return Arrays.asList(
                    "x4-".concat(versionName),
                    "X4PSupport-".concat(versionName),
                    "X4ControlCenter-".concat(versionName),
                    "X4PDevSupport-".concat(versionName),
                    "X4PDemonstrator-".concat(versionName)
            );
        }
        return Collections.emptyList();
    }

    private String getTargetInstallationVersion() {
        try {
            return new String(Files.readAllBytes(configuration.getInstallX4Path().resolve("version.txt")));
        } catch (IOException e) {
            throw new RuntimeException("Problems getting installation version");
        }
    }

    /**
     * Matching against the excluded names ignores case, while the .war suffix check is
     * case-sensitive.
     */
    private boolean isValidWarToTreat(Path path) {
        return !Files.isDirectory(path) &&
                path.toFile().getName().endsWith(".war") &&
                getX4WarFiles().stream().noneMatch(path.toFile().getName()::equalsIgnoreCase);
    }

    private void changeRestEndpointInWebXmlFiles(Path warPath) {
        Path tmpWarPath = Paths.get(warPath.getParent().resolve("TMP_" + warPath.getFileName()).toString());
        try {
            // Moving first frees the original path for the new archive; the moved copy is the
            // source read below.
            Files.move(warPath, tmpWarPath);
            try (ZipFile zipFile = getZipFileFromBackup(tmpWarPath);
                 ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(warPath.toFile()))) {
                Enumeration<?> e = zipFile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entryIn = (ZipEntry) e.nextElement();
                    String entryFileName = getEntryZipFileName(entryIn);
                    // Entries at the archive root get an empty name from getEntryZipFileName, so
                    // only nested web.xml entries such as WEB-INF/web.xml are rewritten.
                    if (!entryFileName.equalsIgnoreCase("web.xml")) {
                        putEntry(zipFile, zos, entryIn);
                    } else {
                        putWebXmlEntry(zipFile, zos, entryIn);
                    }
                    zos.closeEntry();
                }
            } catch (IOException e) {
                LOGGER.error(String.format("Error modifying the war file %s", warPath.getFileName()));
                // On a read or write failure, including failing to open the source, the untouched
                // TMP_ copy replaces the partly written archive, and the delete below then finds
                // nothing.
                Files.move(tmpWarPath, warPath, StandardCopyOption.REPLACE_EXISTING);
            }
            Files.deleteIfExists(tmpWarPath);
        } catch (IOException e) {
            LOGGER.error(String.format("Error refactoring source war file %s to temp destination file %s", warPath.getFileName(), tmpWarPath.getFileName()));
        }
    }

    private void putEntry(ZipFile zipFile, ZipOutputStream zos, ZipEntry entryIn) throws IOException {
        // The recompressed size may differ from the stored one; -1 makes ZipOutputStream compute
        // it instead of rejecting the entry as mismatched.
        entryIn.setCompressedSize(-1);
        zos.putNextEntry(entryIn);
        zos.write(IOUtils.toByteArray(zipFile.getInputStream(entryIn)));
    }

    private void putWebXmlEntry(ZipFile zipFile, ZipOutputStream zos, ZipEntry entryIn) throws IOException {
        // A fresh entry carries only the name, because the original size and CRC no longer fit the
        // edited content.
        ZipEntry destEntry = new ZipEntry(entryIn.getName());
        zos.putNextEntry(destEntry);
        InputStream is = zipFile.getInputStream(entryIn);
        byte[] bytes = IOUtils.toByteArray(is, (int) entryIn.getSize());
        // Bytes are decoded and re-encoded with the platform default charset.
        zos.write(new String(bytes).replace(X4_REST_ENDPOINT, X4_REST_ENDPOINT_NEW).getBytes());
    }

    /**
     * Example: WEB-INF/web.xml yields web.xml; directories and names without a slash yield an
     * empty string.
     */
    private String getEntryZipFileName(ZipEntry entryIn) {
        String entryFileName = "";
        if (!entryIn.isDirectory()) {
            if (entryIn.getName().contains("/")) {
                List<String> pathSegments = Arrays.asList(entryIn.getName().split("/"));
                entryFileName = pathSegments.get(pathSegments.size() - 1);
            }
        }
        return entryFileName;
    }

    /**
     * Opens the TMP_ copy passed in; on failure it logs and throws a plain IOException, so the
     * caller restores the archive.
     */
    private ZipFile getZipFileFromBackup(Path zipPath) throws IOException {
        try {
            return new ZipFile(zipPath.toFile());
        } catch (IOException e2) {
            LOGGER.error(String.format("Error opening zip file %s.", zipPath.getFileName()));
        }
        throw new IOException();
    }
}
