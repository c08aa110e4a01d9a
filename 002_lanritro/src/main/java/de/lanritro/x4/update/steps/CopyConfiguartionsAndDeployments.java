/*
 * Restores the "configurations" and "deployments" folders from the backup folder into the install
 * folder. Each folder is copied recursively onto the same name under the install root, and is
 * skipped when the backup lacks it. A copy failure prints a notice and is rethrown as an
 * UncheckedIOException, so deployments are not copied when configurations fail.
 */
package de.lanritro.x4.update.steps;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

public class CopyConfiguartionsAndDeployments implements Step{

  private static final String CONFIGURATIONS_DIRECTORYNAME = "configurations";

  private static final String DEPLOYMENTS_DIRECTORYNAME = "deployments";

  private File installFolder;

  private File backupFolder;

  public CopyConfiguartionsAndDeployments(File installFolder, File backupFolder) {
    this.installFolder = installFolder;
    this.backupFolder = backupFolder;
  }

  @Override
  public void execute() {

    copyFolder(CONFIGURATIONS_DIRECTORYNAME);
    copyFolder(DEPLOYMENTS_DIRECTORYNAME);
    System.out.println("");
  }

  private void copyFolder(String folderToCopy) {

    // The same relative folder name is resolved against both roots, so the copy lands at the
    // matching position in the new installation.
    Path sourceFolderFromBackup = backupFolder.toPath().resolve(folderToCopy);
    // A folder missing from the backup is skipped silently, with no message.
    if (sourceFolderFromBackup.toFile().exists()) {
      try {
        Path targetFolder = installFolder.toPath().resolve(folderToCopy);
        FileUtils.copyDirectory(sourceFolderFromBackup.toFile(), targetFolder.toFile());
        System.out.println("Successfully copied " + sourceFolderFromBackup.toString() + " to " + targetFolder.toString());
      } catch (IOException e) {
        System.out.println("Hoppla! Something went wrong:");
        throw new UncheckedIOException("Could not copy " + sourceFolderFromBackup.toString(), e);
      }
    }
  }

}
