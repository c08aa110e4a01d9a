/*
 * Turns the current installation into the backup by moving the install folder to the backup path
 * in a single Files.move call. On failure it prints the stack trace, adds hints when access was
 * denied, and ends the process with exit code 1.
 */
package de.lanritro.x4.update.steps;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;

public class CreateBackup implements Step {

  private File installFolder;

  private File backupFolder;

  public CreateBackup(File installFolder, File backupFolder) {
    this.installFolder = installFolder;
    this.backupFolder = backupFolder;
  }

  @Override
  public void execute() {
    try {
      // Without copy options the move fails if the backup path already exists; afterwards the
      // install folder is gone, and later steps fill it anew.
      Files.move(installFolder.toPath(), backupFolder.toPath());
      System.out.println("Backup: " + backupFolder.toString() + " successfully created");
      System.out.println("");
    } catch (IOException e) {
      System.out.println("Hoppla! Something went wrong:");
      e.printStackTrace();
      // AccessDeniedException is a subclass of IOException, so it reaches this catch and gets the
      // extra advice before the exit.
      if (e instanceof AccessDeniedException) {
        printAccessDeniedExceptionRecommendations();
      }
      System.exit(1);
    }
    
  }

  private void printAccessDeniedExceptionRecommendations() {
    System.out.println("\nPlease, read these recommendations and try again:");
    System.out.println("- Make sure that you are not running this tool with the JDK present in the X4 Server that is being backed up");
    System.out.println("- Close any open files and explorer or console windows that reference locations from the X4 Server that is being backed up");
  }
}
