package de.lanritro.x4.server.project.repository;

import de.lanritro.integration.engine.context.api.EngineContext;
import de.lanritro.integration.server.iXserv;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.exceptions.RepositoryException;

/**
 * Checks file access from inside a running process: a private file, one lying beneath a process
 * file such as Processes/Order.wrf/mapping.xsl, may be read only by that process.
 */
public class EngineContextAccessCheck {

  private final EngineContext engineContext;

  public EngineContextAccessCheck(EngineContext engineContext) {
    this.engineContext = engineContext;
  }

  public void checkPrivateFileAccess(RepositoryPath path) {
    if (path.isPrivateFile()) {
      RepositoryPath owner = path.getParentRootFile().get();
      iXserv.X4engineRuntime process = iXserv.INSTANCE.runningProcesses.get(engineContext.getId());
      if (process == null || !owner.getRepository().equals(process.getRepository())
          || !owner.getProject().equals(process.getProjectName())
          || !owner.toProjectPathString().equalsIgnoreCase(process.getProcessPath())) {
        throw new RepositoryException("The private file " + path.toRepositoryPathString()
            + " may only be read by its own process " + owner.toRepositoryPathString());
      }
    }
  }
}
