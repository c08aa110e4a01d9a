/*
 * Holds one shared map from repository name to Repository, plus the listener list. deploy stores a
 * repository and then sends afterCreate for each of its projects. The returned handler's remove
 * works in the other order: it sends beforeDelete for each project first and only then drops the
 * map entry, so listeners can still look the repository up while they are told about its deletion.
 */
package de.lanritro.x4.server.project.repository;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.server.exceptions.RepositoryException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All repositories of the server by name. Deploying or removing a repository tells the listeners
 * about each of its projects.
 */
public class RepositoryRegistry {

  private static final RepositoryRegistry INSTANCE = new RepositoryRegistry();

  private final Map<String, Repository> repositories = new ConcurrentHashMap<>();
  /**
   * Copy-on-write, so a listener added during deploy or remove does not disturb the iteration in
   * progress.
   */
  private final List<RepositoryListener> listeners = new CopyOnWriteArrayList<>();

  private RepositoryRegistry() {
  }

  public static RepositoryRegistry getInstance() {
    return INSTANCE;
  }

  public Repository getRepository(String repositoryName) {
    Repository repository = repositories.get(repositoryName);
    if (repository == null) {
      throw new RepositoryException("Repository not found: " + repositoryName);
    }
    return repository;
  }

  public Set<String> getRepositoryNames() {
    // A live view of the map's keys, not a copy.
    return repositories.keySet();
  }

  /**
   * The project with this id in any repository, or null.
   */
  public Project getProject(UUID projectId) {
    return repositories.values().stream()
        .flatMap(e -> e.getProjects().stream())
        .filter(e -> projectId.equals(e.getProjectId()))
        .findFirst().orElse(null);
  }

  public void addListener(RepositoryListener listener) {
    listeners.add(listener);
  }

  public RepositoryRegistrationHandler deploy(Repository repository) {
    // A repository with a name already in use replaces the earlier one.
    repositories.put(repository.getRepositoryName(), repository);
    for (Project project : repository.getProjects()) {
      listeners.forEach(e -> e.afterCreate(project));
    }
    return new RepositoryRegistrationHandler(() -> remove(repository));
  }

  private void remove(Repository repository) {
    for (Project project : repository.getProjects()) {
      listeners.forEach(e -> e.beforeDelete(project));
    }
    // The two-argument remove drops the entry only while the name still maps to this very
    // repository. A handler for a replaced repository therefore leaves its successor in place.
    repositories.remove(repository.getRepositoryName(), repository);
  }
}
