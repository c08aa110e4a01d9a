/*
 * Gives every RepositoryListener method a body that does nothing. The exception is beforeMove,
 * which has to return a value, so a subclass can be registered without caring about the other
 * events.
 */
package de.lanritro.x4.server.project.repository;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.io.InputStream;

/**
 * No-op defaults, so subclasses override only the events they need.
 */
public abstract class RepositoryListenerAdapter implements RepositoryListener {

  @Override
  public void projectUpdated(Project project) {
  }

  @Override
  public void afterCreate(Project project) {
  }

  @Override
  public void beforeDelete(Project project) {
  }

  @Override
  public void afterDelete(RepositoryPath path, Project project) {
  }

  @Override
  public void afterWrite(RepositoryPath path, boolean existingFile) {
  }

  @Override
  public void afterCopy(RepositoryPath source, RepositoryPath target) {
  }

  @Override
  public InputStreamProcessing beforeMove(RepositoryPath source, RepositoryPath target, InputStream inputStream) {
    // Returns the identity operation, so a move passes its content on unchanged unless a subclass
    // overrides this. The inputStream argument is not touched here.
    return InputStreamProcessing.noProcessing();
  }

  @Override
  public void afterMove(RepositoryPath source, RepositoryPath target) {
  }

  @Override
  public void afterImport(RepositoryPath path) {
  }

  @Override
  public void afterExclude(RepositoryPath path) {
  }

  @Override
  public void afterInclude(RepositoryPath path) {
  }
}
