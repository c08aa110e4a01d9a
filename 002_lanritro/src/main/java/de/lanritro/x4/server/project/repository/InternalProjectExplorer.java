package de.lanritro.x4.server.project.repository;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.server.project.ProjectExplorer;

/**
 * A project explorer that also gives the project's description and file list.
 */
public interface InternalProjectExplorer extends ProjectExplorer {

  Project getProject();
}
