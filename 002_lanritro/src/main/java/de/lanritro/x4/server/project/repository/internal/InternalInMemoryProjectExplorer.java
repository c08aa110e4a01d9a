/*
 * Serves a project that exists only as a map of file bytes. The constructor parses pom.xml from
 * that map with Maven's model reader and turns every key into an included RepositoryPath. From the
 * two it builds the Project that getProject returns. Reads look keys up in the map directly, every
 * change operation throws UnsupportedProjectOperationException, and every file reports the
 * explorer's creation time as its last modification.
 */
package de.lanritro.x4.server.project.repository.internal;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.core.api.project.beans.RepositoryMembership;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.exceptions.ProjectException;
import de.lanritro.x4.server.project.ProjectPath;
import de.lanritro.x4.server.project.repository.InternalProjectExplorer;
import de.lanritro.x4.server.project.repository.exception.UnsupportedProjectOperationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * A read-only project whose files are held in memory, keyed by their path in the project. Name,
 * type and version come from the project's pom.xml (artifactId, properties project.type and
 * x4.version).
 */
public class InternalInMemoryProjectExplorer implements InternalProjectExplorer {

  /**
   * Found with containsKey and get, so it has to equal the key the map uses for the top-level
   * pom.xml.
   */
  private static final ProjectPath POM = new ProjectPath(false, "pom.xml");

  private final Map<ProjectPath, byte[]> resources;
  private final Project project;
  /** In UTC, as the x4db: and xstore: URL clients read it. */
  private final LocalDateTime creationTime = LocalDateTime.now(ZoneOffset.UTC);

  public InternalInMemoryProjectExplorer(String repositoryName, Map<ProjectPath, byte[]> resources, String projectId) {
    this.resources = resources;
    // The pom has to be read before the paths are built, because the project name in each path is
    // its artifactId.
    Model pom = readPom();
    String projectName = pom.getArtifactId();
    // The TreeSet sorts the paths by RepositoryPath's ordering and drops any that compare equal.
    TreeSet<RepositoryPath> paths = new TreeSet<>();
    resources.keySet().forEach(e -> paths.add(new RepositoryPath(repositoryName, projectName, false,
        RepositoryMembership.INCLUDED, e.getProjectSegments())));
    // A missing project.type defaults to ESB, while a value naming no ProjectType makes valueOf
    // throw IllegalArgumentException. A missing x4.version gives null. A projectId that is not a
    // UUID string makes UUID.fromString throw.
    this.project = new Project(repositoryName, projectName, UUID.fromString(projectId),
        ProjectType.valueOf(pom.getProperties().getProperty("project.type", ProjectType.ESB.name())),
        pom.getProperties().getProperty("x4.version"), paths, false);
  }

  private Model readPom() {
    // Without pom.xml there is no project name, so construction fails here.
    if (!resources.containsKey(POM)) {
      throw new ProjectException("The project has no pom.xml");
    }
    try {
      return new MavenXpp3Reader().read(new ByteArrayInputStream(resources.get(POM)));
    } catch (IOException | XmlPullParserException e) {
      throw new ProjectException("The pom.xml of the project cannot be read: " + e.getMessage());
    }
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public String getProjectName() {
    return project.getName();
  }

  @Override
  public LocalDateTime getLastModifiedTime(ProjectPath projectFilePath) {
    // Returns the same instant for every path, whether or not a file exists there.
    return creationTime;
  }

  @Override
  public InputStream read(ProjectPath projectFilePath) {
    byte[] content = resources.get(projectFilePath);
    if (content == null) {
      throw new ProjectException("File not found: " + projectFilePath.toProjectPath());
    }
    return new ByteArrayInputStream(content);
  }

  @Override
  public InputStream readWithPrivileges(ProjectPath projectFilePath) {
    // Uses the same map lookup as read.
    return read(projectFilePath);
  }

  @Override
  public List<ProjectPath> getProjectContent() {
    // A fresh list of the keys, so changes a caller makes to it do not reach the map.
    return new ArrayList<>(resources.keySet());
  }

  @Override
  public boolean exists(ProjectPath path) {
    // True for a file key, and also for any path that some key starts with, which covers folders.
    return resources.containsKey(path) || resources.keySet().stream().anyMatch(e -> e.startsWith(path));
  }

  @Override
  public void write(ProjectPath projectFilePath, InputStream transientContent) {
    // This and every following change operation refuse, so the map stays as it was loaded.
    throw new UnsupportedProjectOperationException();
  }

  @Override
  public void append(ProjectPath projectFilePath, InputStream transientContent) {
    throw new UnsupportedProjectOperationException();
  }

  @Override
  public void create(ProjectPath path) {
    throw new UnsupportedProjectOperationException();
  }

  @Override
  public void delete(ProjectPath path) {
    throw new UnsupportedProjectOperationException();
  }

  @Override
  public void move(ProjectPath from, ProjectPath to) {
    throw new UnsupportedProjectOperationException();
  }

  @Override
  public void copy(ProjectPath from, ProjectPath to) {
    throw new UnsupportedProjectOperationException();
  }

  @Override
  public void include(ProjectPath path) {
    throw new UnsupportedProjectOperationException();
  }

  @Override
  public void exclude(ProjectPath path) {
    throw new UnsupportedProjectOperationException();
  }
}
