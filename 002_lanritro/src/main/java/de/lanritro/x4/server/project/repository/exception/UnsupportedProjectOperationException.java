package de.lanritro.x4.server.project.repository.exception;

import de.lanritro.x4.server.exceptions.ProjectException;

/**
 * The repository or project does not offer this operation, e.g. writing to a read-only deployment.
 */
public class UnsupportedProjectOperationException extends ProjectException {
  private static final long serialVersionUID = 1L;

  public UnsupportedProjectOperationException() {
    super("The operation is not supported by this repository.");
  }
}
