/*
 * Gathers a project explorer for every project of every repository that the RepositoryRegistry
 * holds when the call runs.
 */
package de.lanritro.x4.server.project.repository;

import java.util.List;
import java.util.stream.Collectors;

public class Projects {

  private Projects() {
  }

  /**
   * The projects of all registered repositories.
   */
  public static List<InternalProjectExplorer> getProjects() {
    RepositoryRegistry registry = RepositoryRegistry.getInstance();
    // Each repository contributes one explorer for each name its getProjectNames returns, in the
    // order of the registry's key set.
    return registry.getRepositoryNames().stream()
        .map(registry::getRepository)
        .flatMap(repository -> repository.getProjectNames().stream().map(repository::getProjectExplorer))
        .collect(Collectors.toList());
  }
}
