package de.lanritro.x4.update.steps;

import de.lanritro.x4.server.migration.util.Dom4jUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.dom4j.Document;
import org.dom4j.Node;

/**
 * Replaces the installed X4DB with the backed-up repository but keeps the fa_definitions files
 * that came with the new install in X4DB/0.
 */
public class CopyX4db implements Step {
  /**
   * Matches a path ending in "./X4DB" with any number of trailing slashes, e.g. "./X4DB/".
   * Backslash separators do not match.
   */
  private static final Pattern PATTERN_RELATIVE_X4DB = Pattern.compile("(.*\\/)?\\.\\/X4DB\\/*$");

  private static final String X4DB_DIRECTORYNAME = "X4DB";

  private static final String TEMP = "Temp";

  private static final String X4DB_0 = "0";

  private File installFolder;

  private File backupFolder;

  public CopyX4db(File installFolder, File backupFolder) {
    this.installFolder = installFolder;
    this.backupFolder = backupFolder;
  }

  @Override
  public void execute() {
    try {
      Path x4dbPath = installFolder.toPath().resolve(X4DB_DIRECTORYNAME);
      Path x4dbBackupPath = getRepositoryPath(backupFolder.toPath(), x4dbPath);
      Path x4db0Path = x4dbPath.resolve(X4DB_0);
      Path tempPath = installFolder.toPath().resolve(TEMP);

      // These files must be parked in Temp before the backup copy overwrites X4DB/0. The listing
      // is recursive and each file keeps its subfolder path below Temp.
      getFaDefinitions(x4db0Path).forEach(file -> copyFileToDirectory(file, tempPath.resolve(x4db0Path.relativize(file.toPath())).getParent().toFile()));// copy fa_definitions to
                                                                                                // Temp

      FileUtils.copyDirectory(x4dbBackupPath.toFile(), x4dbPath.toFile());// recursive copy x4db backup to current x4db

      // This is a fresh listing taken after the backup copy, so fa_definitions files that came
      // from the backup are deleted too.
      getFaDefinitions(x4db0Path).forEach(FileUtils::deleteQuietly); // delete old fa_definitions
      // Everything in Temp goes into X4DB/0 under its subfolder path, not only the parked files.
      FileUtils.listFiles(tempPath.toFile(), TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE).forEach(file -> copyFileToDirectory(file, x4db0Path.resolve(tempPath.relativize(file.toPath())).getParent().toFile()));
      // Deletes the whole Temp folder, including anything that was there before this step.
      FileUtils.deleteDirectory(tempPath.toFile());
      System.out.println("Successfully copied " + x4dbBackupPath.toString() + " to " + x4dbPath.toString());
      System.out.println("");
    } catch (IOException e) {
      System.out.println("Hoppla! Something went wrong:");
      e.printStackTrace();
      System.exit(1);
    }
  }

  private void copyFileToDirectory(File file, File directory) {
    try {
      FileUtils.copyFileToDirectory(file, directory);
    } catch (IOException e) {
      System.out.println("Hoppla! Something went wrong:");
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * this method return an absolute x4db repository from x4config.xml or relative to the server installation directory
   * 
   * @return absolute x4db repository
   */
  private Path getRepositoryPath(Path backup, Path x4dbPath) throws IOException {
    Document x4BackupConfigFile = Dom4jUtils.readXMLFile(backup.resolve("X4config.xml").toFile());
    // Uses the first xstore/repositoryPath under the root element.
    String x4BackupDbRepositoryPath = x4BackupConfigFile.getRootElement().selectNodes("xstore/repositoryPath").get(0).getText();
    // A "./X4DB" path, or one equal to the new install's X4DB, means the repository sat inside the
    // old install folder, which is now the backup.
    if (PATTERN_RELATIVE_X4DB.matcher(x4BackupDbRepositoryPath).matches() || areAbsolutePathsEquals(x4dbPath, Path.of(x4BackupDbRepositoryPath))) {
      return backup.resolve(X4DB_DIRECTORYNAME);
    }
    return Paths.get(x4BackupDbRepositoryPath);
  }

  private boolean areAbsolutePathsEquals(Path firstPath, Path secondPath) {
    // normalize only drops "." and ".." segments. It neither makes paths absolute nor resolves
    // links, so this is a lexical comparison.
    return firstPath.normalize().compareTo(secondPath.normalize()) == 0;
  }

  private Collection<File> getFaDefinitions(Path path) {
    // Matches files whose names start with fa_definitions, at any depth.
    return FileUtils.listFiles(path.toFile(), FileFilterUtils.prefixFileFilter("fa_definitions"), TrueFileFilter.INSTANCE);
  }

}
