/*
 * Read-only repository over one deployed artifact, holding one in-memory project explorer per
 * project name. Reads and existence checks take the project from a RepositoryPath, look up its
 * explorer and forward to it with a ProjectPath built from the remaining segments. Unknown names
 * raise ProjectNotFoundException, except in existsProject, which turns it into false.
 */
package de.lanritro.x4.core.deployment;

import de.lanritro.integration.repository.SealCalculator;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.project.ProjectExplorer;
import de.lanritro.x4.server.project.ProjectPath;
import de.lanritro.x4.server.project.repository.AbstractReadOnlyRepository;
import de.lanritro.x4.server.project.repository.InternalProjectExplorer;
import de.lanritro.x4.server.project.repository.exception.ProjectNotFoundException;
import de.lanritro.x4.server.project.repository.exception.UnsupportedProjectOperationException;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DeploymentRepository extends AbstractReadOnlyRepository {

  private final Map<String, InternalProjectExplorer> projectExplorerers;
  private final String repositoryName;
  /**
   * Captured when the object is built; every path reports this one time as its last modification.
   */
  private final LocalDateTime creationTime = LocalDateTime.now();

  public DeploymentRepository(SealCalculator.SealVerification sealVerification, String repositoryName,
      Map<String, InternalProjectExplorer> projectExplorerers) {
    // Only a VALID seal verification passes true to the superclass; any other outcome passes
    // false.
    super(sealVerification == SealCalculator.SealVerification.VALID);
    this.projectExplorerers = projectExplorerers;
    this.repositoryName = repositoryName;
  }

  public InternalProjectExplorer getProjectExplorer(String projectName) {
    InternalProjectExplorer projectExplorer = projectExplorerers.get(projectName);
    if (projectExplorer == null)
      throw new ProjectNotFoundException(projectName);
    return projectExplorer;
  }

  @Override
  public List<Project> getProjects() {
    return getProjectExplorers().stream().map(InternalProjectExplorer::getProject).collect(Collectors.toList());
  }

  public List<InternalProjectExplorer> getProjectExplorers() {
    // Returns a new list on each call, in the map's iteration order.
    return projectExplorerers.values().stream().collect(Collectors.toList());
  }

  @Override
  public List<String> getProjectNames() {
    // The factory keys the map by the same getProjectName, so this list matches the map's keys.
    return projectExplorerers.values().stream().map(ProjectExplorer::getProjectName).collect(Collectors.toList());
  }

  @Override
  public String getRepositoryName() {
    return repositoryName;
  }

  @Override
  public boolean isLibrary(String project) {
    // Every project is reported as a library, whatever name is passed.
    return true;
  }

  @Override
  public LocalDateTime getLastModifiedTime(RepositoryPath path) {
    return creationTime;
  }

  @Override
  public Project getProject(String projectName) {
    return getProjectExplorer(projectName).getProject();
  }

  @Override
  public boolean existsProject(String projectName) {
    // Relies on the lookup's exception instead of a map check; any other exception still
    // propagates.
    try {
      getProjectExplorer(projectName);
      return true;
    } catch (ProjectNotFoundException e) {
      return false;
    }
  }

  @Override
  public InputStream read(RepositoryPath path) {
    String projectName = path.getProject();
    // The ProjectPath keeps the directory flag and drops the project segment, which the explorer
    // does not need.
    return getProjectExplorer(projectName)
        .read(new ProjectPath(path.isDirectory(), path.getProjectSegments()));
  }

  @Override
  public InputStream readWithPrivileges(RepositoryPath path) {
    String projectName = path.getProject();
    return getProjectExplorer(projectName)
        .readWithPrivileges(new ProjectPath(path.isDirectory(), path.getProjectSegments()));
  }

  @Override
  public boolean exists(RepositoryPath path) {
    String projectName = path.getProject();
    return getProjectExplorer(projectName)
        .exists(new ProjectPath(path.isDirectory(), path.getProjectSegments()));
  }

  @Override
  public boolean isDirectory(RepositoryPath path) {
    String projectName = path.getProject();
    // A path counts as a directory whenever the project cannot find it as a repository path, so a
    // missing path is also reported as a directory.
    return !getProjectExplorer(projectName).getProject().findRepositoryPath(path).isPresent();
  }

  @Override
  public List<Project> search(SearchOptions searchOptions) {
    // Deployed repositories do not support search, so this always throws.
    throw new UnsupportedProjectOperationException();
  }
}
