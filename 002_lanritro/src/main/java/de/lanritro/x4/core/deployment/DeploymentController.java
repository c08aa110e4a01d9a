/*
 * Singleton that deploys and undeploys application artifacts found in the deployments directory.
 * Each artifact is turned into a repository by DeploymentRepositoryFactory and registered with
 * RepositoryRegistry. The returned handler is kept per absolute path so that undeploy can remove
 * it later. File names of successful and failed deployments are kept in two sets, which the
 * watchdog reads. setDeploymentPath must be called before scanAndDeploy, deploy or undeploy, since
 * each of them uses that path.
 */
package de.lanritro.x4.core.deployment;

import de.lanritro.x4.server.project.repository.RepositoryRegistrationHandler;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeploymentController {
  private final static Logger LOGGER = LoggerFactory.getLogger(DeploymentController.class);
  public static final DeploymentController INSTANCE = new DeploymentController();
  private Path deploymentPath;
  private final DeploymentRepositoryFactory repositoryFactory = new DeploymentRepositoryFactory();
  /**
   * Keyed by absolute artifact path. Because computeIfAbsent is used on it, a path that is already
   * registered is never deployed a second time.
   */
  private final Map<Path, RepositoryRegistrationHandler> registry = new ConcurrentHashMap<>();
  /**
   * Both sets hold bare file names such as app.x4app, and the getters return these live sets
   * rather than copies.
   */
  private Set<String> appDeployed = new HashSet<String>();
  private Set<String> appFailed = new HashSet<String>();

  private DeploymentController() {

  }

  public void setDeploymentPath(Path deploymentPath) {
    this.deploymentPath = deploymentPath;
  }
  
  public Set<String> getAppDeployed() {
    return appDeployed;
  }

  public Set<String> getAppFailed() {
    return appFailed;
  }

  public void scanAndDeploy() {

    // Depth 1 covers the directory itself and its direct children; the extension filter drops the
    // directory entry.
    try (Stream<Path> paths = Files.walk(deploymentPath, 1)) {

      // failed artifacts yield no handler and are not registered
      paths.filter(this::isSolutionFile)
          .forEach(path -> registry.computeIfAbsent(path, this::createAndRegisterRepository));

    } catch (IOException e) {
      LOGGER.error("Failed to scan for deployments.", e);
    }
  }

  public void undeploy(Path deploymentArtifact) {
    // The watchdog passes a name relative to the watched directory, e.g. app.x4app, which resolves
    // to the same deploymentPath/app.x4app key that the scan stores.
    Path absolutDeploymentArtifactPath = deploymentPath.resolve(deploymentArtifact);
    LOGGER.info("Undeploying: Removed {} from the deployments folder.", deploymentArtifact);
    RepositoryRegistrationHandler registrationHandler = registry.remove(absolutDeploymentArtifactPath);
    if (registrationHandler != null) {

      registrationHandler.remove();
      
      LOGGER.info("Undeployed: {}", deploymentArtifact);
      appDeployed.remove(deploymentArtifact.getFileName().toString());
    } else {
      // No handler means the artifact was never registered, for example because its deployment
      // failed, so only its failed entry is cleared.
      appFailed.remove(absolutDeploymentArtifactPath.getFileName().toString());
    }
  }

  public void deploy(Path deploymentArtifact) {
    Path absolutDeploymentArtifactPath = deploymentPath.resolve(deploymentArtifact);
    LOGGER.info("Deploying: Added {} to the deployments folder.", deploymentArtifact);
    // Does nothing for a path that is already registered, so a changed file is only redeployed if
    // undeploy ran before.
    registry.computeIfAbsent(absolutDeploymentArtifactPath, this::createAndRegisterRepository);
  }

  /**
   * Any exception is logged and turned into null, so computeIfAbsent stores nothing; the name then
   * moves from the deployed set to the failed set.
   */
  private RepositoryRegistrationHandler createAndRegisterRepository(Path absolutDeploymentArtifactPath) {
    try (InputStream inputStream = Files.newInputStream(absolutDeploymentArtifactPath)) {
      DeploymentRepository deploymentRepository = repositoryFactory.createDeploymentRepository(inputStream);
      RepositoryRegistrationHandler registrationHandler = RepositoryRegistry.getInstance().deploy(deploymentRepository);
      LOGGER.info("Deployed: {}", absolutDeploymentArtifactPath.getFileName());
      appFailed.remove(absolutDeploymentArtifactPath.getFileName().toString());
      appDeployed.add(absolutDeploymentArtifactPath.getFileName().toString());
      return registrationHandler;
    } catch (Exception e) {
      LOGGER.error("Failed to deploy artifact: " + absolutDeploymentArtifactPath.getFileName(), e);
      appDeployed.remove(absolutDeploymentArtifactPath.getFileName().toString());
      appFailed.add(absolutDeploymentArtifactPath.getFileName().toString());
      return null;
    }
  }

  /**
   * Case-insensitive test for the .x4app and .x4app.sealed endings, the same test the watchdog
   * applies.
   */
  private boolean isSolutionFile(Path path) {
    return path.toString().toLowerCase().endsWith(".x4app") || path.toString().toLowerCase().endsWith(".x4app.sealed");
  }
}
