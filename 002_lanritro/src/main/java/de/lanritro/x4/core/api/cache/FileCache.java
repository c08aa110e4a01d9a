/*
 * Cache of models of type T keyed by repository path; getModels returns every entry that matches a
 * path mask.
 */
package de.lanritro.x4.core.api.cache;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.util.Map;
import java.util.Optional;

public interface FileCache<T> {

  Optional<T> getModel(RepositoryPath repositoryPath);

  Map<RepositoryPath, T> getModels(RepositoryPath repositoryPathMask);

}
