package de.lanritro.x4.core.api;

import de.lanritro.x4.server.project.ProjectPath;

import java.util.UUID;

/**
 * A process of a project, ready to run.
 */
public interface Process {

  UUID getId();

  ProcessResult execute() throws Exception;

  String getRepository();

  String getProject();

  ProjectPath getPath();
}
