/*
 * Extracts the server installation zip into the install folder with zip4j. A missing zip file ends
 * the process with exit code 1 before any folder is created. Extraction errors print the stack
 * trace and also exit with 1.
 */
package de.lanritro.x4.update.steps;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class Unzip implements Step{

  private File installFolder;
  
  private File zipFile;

  public Unzip(File installFolder, File zipFile) {
    this.installFolder = installFolder;
    this.zipFile = zipFile;
  }

  @Override
  public void execute() {
    if(zipFile.exists()) {
      // mkdirs creates the folder and any missing parents, and its result is ignored, so
      // extraction also proceeds into a folder that already exists.
      installFolder.mkdirs();
      try {
        new ZipFile(zipFile).extractAll(installFolder.toString());
        System.out.println("Successfully unzipped to: " + installFolder.toString());
        System.out.println("");
      } catch (ZipException e) {
        System.out.println("Hoppla! Something went wrong:");
        e.printStackTrace();
        System.exit(1);
      }
    }else {
      System.out.println("Invalid X4 Server installation file: " +  zipFile.toString());
      System.exit(1);
    }
      
  }

}
