/*
 * Declares the read side of a named repository: it lists its projects, looks one up by name, hands
 * out an explorer per project, and reads, tests and searches files addressed by RepositoryPath.
 * RepositoryRegistry keys each repository by getRepositoryName, and Projects pairs getProjectNames
 * with getProjectExplorer to collect explorers.
 */
package de.lanritro.x4.server.project.repository;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A named set of projects, registered at the {@link RepositoryRegistry}.
 */
public interface Repository {

  String getRepositoryName();

  List<Project> getProjects();

  List<String> getProjectNames();

  Project getProject(String projectName);

  boolean existsProject(String projectName);

  boolean isLibrary(String projectName);

  InternalProjectExplorer getProjectExplorer(String projectName);

  LocalDateTime getLastModifiedTime(RepositoryPath path);

  InputStream read(RepositoryPath path);

  InputStream readWithPrivileges(RepositoryPath path);

  boolean exists(RepositoryPath path);

  boolean isDirectory(RepositoryPath path);

  List<Project> search(SearchOptions searchOptions);
}
