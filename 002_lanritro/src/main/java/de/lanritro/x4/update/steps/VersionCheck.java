/*
 * Reads the installed version from version.txt in the install folder, then scans the zip for its
 * own version.txt and installation.checksum, matching entry names case-insensitively. execute()
 * must run before the getters, which otherwise see null fields. Any IOException, including a
 * missing version.txt in the install folder, prints a message and exits with status 1.
 */
package de.lanritro.x4.update.steps;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.core.api.project.beans.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class VersionCheck implements Step{

	private static final String INSTALLATION_CHECKSUM = "installation.checksum";
    private static final String VERSION_TXT = "version.txt";

    private final File installFolder;
	private final File zipFile;
	
	/**
	 * Raw installation.checksum bytes; null until that entry is found.
	 */
	private byte[] patchDescriptionFile;
	private Version installedVersion;
    private Version versionToInstall;

	public VersionCheck(File installFolder, File zipFile) {
		this.installFolder = installFolder;
		this.zipFile = zipFile;
	}
	
	@Override
	public void execute(){
	    try {
            // The whole file, any trailing newline included, is decoded with the platform default
            // charset and passed to Version.
            installedVersion = new Version(new String(Files.readAllBytes(installFolder.toPath().resolve(VERSION_TXT))));
            
            try (var fis = new FileInputStream(zipFile);
                 var zis = new ZipInputStream(fis)) {
                ZipEntry entry;
                // Stops once both entries are read; getNextEntry is evaluated first, so one
                // further entry is opened before the loop ends.
                while ((entry = zis.getNextEntry()) != null && (patchDescriptionFile == null || versionToInstall == null)) {
                    if (entry.getName().equalsIgnoreCase(INSTALLATION_CHECKSUM)) {
                        patchDescriptionFile = ByteStreams.toByteArray(zis);
                    } else if (entry.getName().equalsIgnoreCase(VERSION_TXT)) {
                        versionToInstall = new Version(new String(ByteStreams.toByteArray(zis)));
                    } else {
                        // Other entries are read to the end and discarded.
                        ByteStreams.toByteArray(zis);
                    }
                    
                    zis.closeEntry();
                }
            }
        } catch (IOException e) {
            System.out.println("Invalid X4 Server installation file: " + zipFile.toString());
            e.printStackTrace();
            System.exit(1);
        }
	}
	
	public byte[] getPatchDescriptionFile() {
	    // Returns an empty array rather than null when no checksum entry was found.
	    return patchDescriptionFile == null ? new byte[0] : patchDescriptionFile;
	}
	
    public boolean executePatchUpdate() {
        // True only when both versions were read and isSameMajorMinor accepts them.
        return installedVersion != null && versionToInstall != null && installedVersion.isSameMajorMinor(versionToInstall);
    }
}
