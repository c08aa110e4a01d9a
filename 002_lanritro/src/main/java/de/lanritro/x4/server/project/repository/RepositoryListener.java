/*
 * Declares the callbacks through which project and file changes are reported. RepositoryRegistry
 * calls afterCreate for each project of a repository it deploys, and beforeDelete for each project
 * of one it removes.
 */
package de.lanritro.x4.server.project.repository;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.io.InputStream;

/**
 * Told about changes of the projects in the {@link RepositoryRegistry}.
 */
public interface RepositoryListener {

  void projectUpdated(Project project);

  void afterCreate(Project project);

  void beforeDelete(Project project);

  void afterDelete(RepositoryPath path, Project project);

  void afterWrite(RepositoryPath path, boolean existingFile);

  void afterCopy(RepositoryPath source, RepositoryPath target);

  /**
   * Unlike the other callbacks, this one returns a value: the transformation to apply to the
   * content being moved.
   */
  InputStreamProcessing beforeMove(RepositoryPath source, RepositoryPath target, InputStream inputStream);

  void afterMove(RepositoryPath source, RepositoryPath target);

  void afterImport(RepositoryPath path);

  void afterExclude(RepositoryPath path);

  void afterInclude(RepositoryPath path);
}
