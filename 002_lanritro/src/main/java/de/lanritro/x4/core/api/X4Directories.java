/*
 * Locates the installation's directory layout. The home directory comes from the x4.directory
 * system property and defaults to the working directory. The deployments and configurations
 * subdirectories are created on demand. A Maven installation is searched for among the home
 * directory's direct children.
 */
package de.lanritro.x4.core.api;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X4Directories {

  private static final Logger LOGGER = LoggerFactory.getLogger(X4Directories.class);

  /**
   * System property holding the X4 installation directory
   */
  private static final String SYSTEM_PROPERTY_X4_INSTALLATION_DIRECTORY = "x4.directory";

  public Path getHomeDirectory() {
    // Double quotes are stripped, so a property value wrapped in quotes still yields a usable
    // path.
    return Paths.get(System.getProperty(SYSTEM_PROPERTY_X4_INSTALLATION_DIRECTORY, ".").replace("\"", ""));
  }

  public Path getDeploymentsDirectory() {
    final Path deploymentsDirectory = getHomeDirectory().resolve("deployments");
    try {
      // Creation failures are only logged, so the path is returned even if it does not exist.
      Files.createDirectories(deploymentsDirectory);
    } catch (IOException e) {
      LOGGER.warn(e.getMessage(), e);
    }
    return deploymentsDirectory;
  }

  public Path getConfigurationsDirectory() {
    final Path configurationsDirectory = getHomeDirectory().resolve("configurations");
    try {
      Files.createDirectories(configurationsDirectory);
    } catch (IOException e) {
      LOGGER.warn(e.getMessage(), e);
    }
    return configurationsDirectory;
  }

  public Optional<Path> getMavenDirectory() {
    // Depth 1 visits the home directory itself and its immediate entries; an I/O error yields
    // empty instead of failing.
    try (Stream<Path> paths = Files.walk(getHomeDirectory(), 1, new FileVisitOption[0])) {
      return paths.filter(this::isMavenDirectory).findFirst();
    } catch (IOException e) {
      return Optional.empty();
    }
  }

  private boolean isMavenDirectory(Path path) {
      // The name prefix check ignores case, so a folder named Apache-Maven-bin also matches.
      return Files.isDirectory(path) && path.getFileName().toString().toLowerCase().startsWith("apache-maven");
  }

}
