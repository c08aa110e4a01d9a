/*
 * Repository listener whose write, exclude, include and delete callbacks each test whether the
 * path is a file whose ending is exactly wrf.
 */
package de.lanritro.x4.core.callhierarchy;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.project.repository.RepositoryListenerAdapter;

public class CallHierarchyRepoListener extends RepositoryListenerAdapter {

  public void afterWrite(RepositoryPath path, boolean existingFile) {
    // Unlike the file caches, equals is case-sensitive, so WRF does not match; putting the
    // constant first keeps a null ending from throwing.
    if (path.isFile() && "wrf".equals(path.getFileEnding())) {
    }
  }

  public void afterExclude(RepositoryPath path) {
    if(path.isFile() && "wrf".equals(path.getFileEnding())) {
    }
  }

  public void afterInclude(RepositoryPath path) {
    if (path.isFile() && "wrf".equals(path.getFileEnding())) {
    }
  }
  
  public void afterDelete(RepositoryPath path, Project project) {
    if (path.isFile() && "wrf".equals(path.getFileEnding())) {
    }
  }
}
