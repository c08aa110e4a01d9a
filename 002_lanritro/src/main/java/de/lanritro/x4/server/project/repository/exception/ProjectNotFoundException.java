/*
 * Reports a missing project, with the given project name placed in the message.
 */
package de.lanritro.x4.server.project.repository.exception;

import de.lanritro.x4.server.exceptions.ProjectException;

public class ProjectNotFoundException extends ProjectException {
  private static final long serialVersionUID = 1L;

  public ProjectNotFoundException(String projectName) {
    super("Project not found: " + projectName);
  }
}
