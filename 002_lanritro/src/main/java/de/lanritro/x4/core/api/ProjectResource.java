package de.lanritro.x4.core.api;

import de.lanritro.x4.server.project.ProjectPath;

import java.io.IOException;

public interface ProjectResource<T> {

  /**
   * Loading the content can fail with IOException, unlike the identifying accessors below.
   */
  T get() throws IOException;

  String getRepository();

  String getProject();

  ProjectPath getPath();

}
