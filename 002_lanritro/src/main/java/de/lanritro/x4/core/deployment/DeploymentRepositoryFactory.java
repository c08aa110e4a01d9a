/*
 * Builds a DeploymentRepository from a zipped x4App artifact. The outer archive is read fully into
 * memory as a map from entry name to bytes. META-INF/.deployment is unmarshalled with JAXB into a
 * DeploymentDescription, which names the repository and lists the inner project artifacts. Each
 * listed artifact is itself a zip held in that map; DeploymentProjectExplorerBuilder unpacks it,
 * migrates it in memory to the current version and wraps it in an in-memory explorer. The seal is
 * verified over the outer contents and passed to the repository.
 */
package de.lanritro.x4.core.deployment;

import com.google.common.io.ByteStreams;

import de.lanritro.integration.repository.SealCalculator;
import de.lanritro.x4.core.api.deployment.DeploymentArtifact;
import de.lanritro.x4.core.api.deployment.DeploymentDescription;
import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.x4db.X4ProjectMigration;
import de.lanritro.x4.server.project.ProjectExplorer;
import de.lanritro.x4.server.project.ProjectPath;
import de.lanritro.x4.server.project.repository.InternalProjectExplorer;
import de.lanritro.x4.server.project.repository.internal.InMemoryProjectFileAccess;
import de.lanritro.x4.server.project.repository.internal.InternalInMemoryProjectExplorer;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.transform.stream.StreamSource;

public class DeploymentRepositoryFactory {

  private final JAXBContext jaxbContext;

  public DeploymentRepositoryFactory() {
    try {
      // One JAXBContext is built per factory and reused, while each call creates its own
      // unmarshaller.
      jaxbContext = JAXBContext.newInstance(DeploymentDescription.class);
    } catch (JAXBException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  public DeploymentRepository createDeploymentRepository(InputStream artifactInputStream) throws IOException, JAXBException {
    Map<String, byte[]> x4AppFileContent = readX4AppZipFile(artifactInputStream);

    // Checked before parsing so that an archive without a descriptor fails with a clear
    // IOException instead of failing on a null byte array.
    if (!x4AppFileContent.containsKey("META-INF/.deployment"))
      throw new IOException("Invalid x4App artifact. Missing file: META-INF/.deployment");

    try {
      DeploymentDescription deploymentDescription = jaxbContext.createUnmarshaller()
          .unmarshal(new StreamSource(new ByteArrayInputStream(x4AppFileContent.get("META-INF/.deployment"))),
              DeploymentDescription.class)
          .getValue();

      String repositoryName = deploymentDescription.getX4App();

      // Collectors.toMap throws IllegalStateException if two artifacts yield the same project
      // name.
      Map<String, InternalProjectExplorer> projects = deploymentDescription.getDeploymentArtifacts().stream()
          .map(DeploymentProjectExplorerBuilder::new)
          .map(builder -> builder.withProjectArtifactInputStreamProvider(x4AppFileContent::get))
          .map(builder -> builder.withRepositoryName(repositoryName))
          .map(DeploymentProjectExplorerBuilder::build)
          .collect(Collectors.toMap(ProjectExplorer::getProjectName, Function.identity()));

      return new DeploymentRepository(SealCalculator.verifySeal(x4AppFileContent), repositoryName, projects);
    } catch (UncheckedIOException e) {
      // The builders wrap IOException because they run inside stream lambdas; it is unwrapped here
      // so that callers see the declared IOException.
      throw e.getCause();
    }
  }

  private Map<String, byte[]> readX4AppZipFile(InputStream artifactInputStream) throws IOException {
    Map<String, byte[]> resources = new HashMap<String, byte[]>();

    // The caller's stream is listed in the try-with-resources as well, so this method closes it
    // once reading ends.
    try (InputStream inputStream = artifactInputStream;
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);) {

      ZipEntry archiveEntry;
      // Directory entries are skipped. File entries are keyed by their full name in the archive,
      // e.g. META-INF/.deployment, and a repeated name overwrites the earlier bytes.
      while ((archiveEntry = zipInputStream.getNextEntry()) != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!archiveEntry.isDirectory()) {
          ByteStreams.copy(zipInputStream, baos);
          resources.put(archiveEntry.getName(), baos.toByteArray());
        }
      }
    }

    return resources;
  }

  /**
   * Collects the outer-archive lookup and the repository name before build; build calls the
   * lookup, so it must be set first.
   */
  private static class DeploymentProjectExplorerBuilder {

    /**
     * Maps an outer-archive entry name to that entry's bytes; the factory passes the map's get
     * method.
     */
    private Function<String, byte[]> projectArtifactInputStreamProvider;
    private String repositoryName;

    private final DeploymentArtifact projectArtifact;

    public DeploymentProjectExplorerBuilder(DeploymentArtifact projectArtifact) {
      this.projectArtifact = projectArtifact;
    }

    public DeploymentProjectExplorerBuilder withRepositoryName(String repositoryName) {
      this.repositoryName = repositoryName;
      return this;
    }

    public DeploymentProjectExplorerBuilder withProjectArtifactInputStreamProvider(
        Function<String, byte[]> projectArtifactInputStreamProvider) {
      this.projectArtifactInputStreamProvider = projectArtifactInputStreamProvider;
      return this;
    }

    public InternalProjectExplorer build() {
      Map<ProjectPath, byte[]> resources = new HashMap<>();
      // The inner artifact is unpacked from bytes that are already loaded, so this step does not
      // touch the filesystem.
      try (ZipInputStream zipInputStream = new ZipInputStream(
          new ByteArrayInputStream(projectArtifactInputStreamProvider.apply(projectArtifact.getArtifactName())))) {
        ZipEntry archiveEntry;
        while ((archiveEntry = zipInputStream.getNextEntry()) != null) {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          if (!archiveEntry.isDirectory()) {
            ByteStreams.copy(zipInputStream, baos);
            resources.put(toProjectPath(archiveEntry), baos.toByteArray());
          }
        }
      } catch (IOException e) {
        // Wrapped because build runs inside a stream map; createDeploymentRepository unwraps it
        // again.
        throw new UncheckedIOException(e);
      }

      // The same resources map is handed to the migration through InMemoryProjectFileAccess before
      // the explorer is built from it.
      migrateX4App(resources);
      return new InternalInMemoryProjectExplorer(repositoryName, resources, projectArtifact.getArtifactId());
    }

    /**
     * Migrates to Version.getCurrentVersion(), using the x4db path from a configuration built for
     * this repository and project name.
     */
    private void migrateX4App(Map<ProjectPath, byte[]> resources) {
      ProjectUpdateConfiguration projectUpdateConfiguration = ProjectUpdateConfiguration.builder()
          .withRepositoryName(repositoryName)
          .withProjectName(projectArtifact.toProjectName())
          .build();

      X4ProjectMigration migration =
          new X4ProjectMigration(
              new UpdateConfiguration.Builder(projectUpdateConfiguration.getX4dbPath(),
                  Version.getCurrentVersion())
                      .build(),
              new InMemoryProjectFileAccess(repositoryName, projectArtifact.toProjectName(), resources));

      migration.update(projectUpdateConfiguration);
    }

    private ProjectPath toProjectPath(ZipEntry fileHeader) {
      // Only called for non-directory entries, so the flag passed is false.
      return new ProjectPath(fileHeader.isDirectory(), fileHeader.getName());
    }
  }
}
