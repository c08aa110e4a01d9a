/*
 * Carries keycloak and the Tools folder over from the backup into the new installation. If the
 * installation has no keycloak folder, the whole backup keycloak is copied. Otherwise only conf
 * and data/h2 are copied, plus custom providers and themes, and keycloak's build command runs in
 * its bin folder when either of those was copied. Tools is copied only when the installation lacks
 * it. Every copy walks a backup subtree and copies files by relative path, overwriting existing
 * ones.
 */
package de.lanritro.x4.update.steps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MigrateKeycloak implements Step {

  /**
   * These paths are relative and are resolved against both the backup and the install directory,
   * so a file keeps the same relative path on each side.
   */
  private static final Path TOOLS_DIRECTORY = Paths.get("Tools");
  private static final Path KEYCLOAK_DIRECTORY = Paths.get("keycloak");
  private static final Path KEYCLOAK_CONF_DIRECTORY = KEYCLOAK_DIRECTORY.resolve("conf");
  private static final Path KEYCLOAK_THEMES_DIRECTORY = KEYCLOAK_DIRECTORY.resolve("themes");
  private static final Path KEYCLOAK_PROVIDERS_DIRECTORY = KEYCLOAK_DIRECTORY.resolve("providers");
  private static final Path KEYCLOAK_H2_DIRECTORY = KEYCLOAK_DIRECTORY.resolve("data").resolve("h2");
  private static final Path KEYCLOAK_BIN_DIRECTORY = KEYCLOAK_DIRECTORY.resolve("bin");
  private final Path installDirectory;
  private final Path backupDirectory;

  public MigrateKeycloak(Path installDirectory, Path backupDirectory) {
    this.installDirectory = installDirectory;
    this.backupDirectory = backupDirectory;
  }

  @Override
  public void execute() {

    try {

      // Without a keycloak folder in the backup, nothing for keycloak happens; the Tools check
      // below still runs.
      if (Files.exists(backupDirectory.resolve(KEYCLOAK_DIRECTORY))) {
        if (!Files.exists(installDirectory.resolve(KEYCLOAK_DIRECTORY))) {
          copyFromBackupToInstallDirectory(KEYCLOAK_DIRECTORY);
        } else {
          // conf and data/h2 files overwrite matching files in the installation; files present
          // only in the installation are kept.
          copyFromBackupToInstallDirectory(KEYCLOAK_CONF_DIRECTORY);
          copyFromBackupToInstallDirectory(KEYCLOAK_H2_DIRECTORY);
          // Both migrations run before the check, so themes are copied even when providers already
          // returned true; putting the calls inline in the || would skip the second.
          boolean providersMigrated = migrateProviders();
          boolean themesMigrated = migrateThemes();
          if (providersMigrated || themesMigrated) {
            buildKeycloak();
          }
        }
      }
      // Tools is never merged: an existing Tools folder in the installation is left untouched.
      if (Files.exists(backupDirectory.resolve(TOOLS_DIRECTORY)) && !Files.exists(installDirectory.resolve(TOOLS_DIRECTORY))) {
        copyFromBackupToInstallDirectory(TOOLS_DIRECTORY);
      }

     
      System.out.println("Successfully migrate keycloak to the current installation");
      System.out.println("");

    } catch (AccessDeniedException e) {
      printAccessDeniedExceptionRecommendations();
      System.exit(1);
    } catch (IOException | InterruptedException e) {
      System.out.println("Hoppla! Something went wrong:");
      e.printStackTrace();
      if (e instanceof AccessDeniedException) {
        printAccessDeniedExceptionRecommendations();
      } else if (e instanceof InterruptedException) {
        // The interrupt flag is restored before the process exits.
        Thread.currentThread().interrupt();
      }
      
      System.exit(1);
    }

  }

  private void buildKeycloak() throws IOException, InterruptedException {
    ProcessBuilder processBuilder;
    // An os.name starting with "window" (lowercased) selects cmd /c kc.bat; any other system runs
    // kc.sh through /bin/sh.
    if (System.getProperty("os.name").toLowerCase().startsWith("window")) {
      processBuilder = new ProcessBuilder("cmd", "/c", "kc.bat", "build");
    } else {
      processBuilder = new ProcessBuilder("/bin/sh", "kc.sh", "build");
    }
    processBuilder.directory(installDirectory.resolve(KEYCLOAK_BIN_DIRECTORY).toFile());
    // inheritIO sends the build output to this tool's console, so no stream needs draining here.
    processBuilder.inheritIO();
    Process process = processBuilder.start();
    // Blocks until the build ends; a nonzero exit code becomes an IOException, which execute
    // reports before exiting.
    int exitCode = process.waitFor();
    if (exitCode != 0) {
      throw new IOException("Keycloak build failed with exit code " + exitCode);
    }
  }

  private boolean migrateProviders() throws IOException {
    // Depth 1 lists only the providers folder and its direct entries. A folder holding only
    // README.md returns false and copies nothing. A backup without a providers folder makes
    // Files.walk throw NoSuchFileException.
    try (Stream<Path> providers = Files.walk(backupDirectory.resolve(KEYCLOAK_PROVIDERS_DIRECTORY), 1)) {
      // the first entry is the providers directory itself
      if (!providers.skip(1).anyMatch(this::isNotReadmeFile)) {
        return false;
      }
      // The whole providers subtree is copied, readme.md included.
      copyFromBackupToInstallDirectory(KEYCLOAK_PROVIDERS_DIRECTORY);
      return true;
    }
  }

  private boolean migrateThemes() throws IOException {
    // Custom themes are the direct entries except readme.md and a theme named x4, both matched
    // ignoring case; a missing themes folder throws here as well.
    try (Stream<Path> themes = Files.walk(backupDirectory.resolve(KEYCLOAK_THEMES_DIRECTORY), 1) // only the top-level theme entries
        .skip(1) // the first entry is the themes directory itself
        .filter(this::isNotReadmeFile).filter(this::isNotX4Theme)) { // skip readme.md and the x4 theme
      List<Path> customThemes = themes.collect(Collectors.toList());
      if (customThemes.isEmpty()) {
        return false;
      }
      try {
        // Each theme is copied by its path relative to the backup, for example
        // keycloak/themes/mytheme. forEach cannot throw a checked exception, so the IOException is
        // wrapped and unwrapped again here.
        customThemes.stream().map(backupDirectory::relativize).forEach(this::copyFromBackupToInstallDirectoryWithUncheckedIOException);
      } catch (UncheckedIOException e) {
        throw e.getCause();
      }
      return true;
    }
  }

  private boolean isNotX4Theme(Path path) {
    // Matches x4 in any letter case, so "X4" is also treated as the built-in theme.
    return !"x4".equalsIgnoreCase(path.getFileName().toString());
  }

  private boolean isNotReadmeFile(Path path) {
    return !"readme.md".equalsIgnoreCase(path.getFileName().toString());
  }
  
  /**
   * Lets the checked copy run inside a stream lambda by wrapping its IOException.
   */
  private void copyFromBackupToInstallDirectoryWithUncheckedIOException(Path relativePathToCopy) {
    try {
      copyFromBackupToInstallDirectory(relativePathToCopy);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private void copyFromBackupToInstallDirectory(Path relativePathToCopy) throws IOException {
    // Walks the whole subtree including the start path. Unwrapping rethrows the wrapped
    // IOException, so execute still sees an AccessDeniedException as such.
    try (Stream<Path> filesToCopy = Files.walk(backupDirectory.resolve(relativePathToCopy))) {
      filesToCopy.map(backupDirectory::relativize).forEach(this::copyFileFromBackupToInstallDirectory);
    } catch (UncheckedIOException e) {
      throw e.getCause();
    }
  }

  private void copyFileFromBackupToInstallDirectory(Path relativeFilePathToCopy) {
    try {
      Path sourceFileToCopy = backupDirectory.resolve(relativeFilePathToCopy);
      // Directories are skipped, and each file's parent folders are created on demand, so empty
      // directories in the backup are not recreated.
      if (!Files.isDirectory(sourceFileToCopy)) {
        Files.createDirectories(installDirectory.resolve(relativeFilePathToCopy.getParent()));
        // REPLACE_EXISTING overwrites any file the new installation already has at that relative
        // path.
        Files.copy(sourceFileToCopy, installDirectory.resolve(relativeFilePathToCopy), StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    
  }
  
  private void printAccessDeniedExceptionRecommendations() {
    System.out.println("\nPlease, read these recommendations and try again:");
    System.out.println("- Make sure that you are not running this tool with the JDK present in the X4 Server that is being backed up");
    System.out.println("- Close any open files and explorer or console windows that reference locations from the X4 Server that is being backed up");
  }
}
