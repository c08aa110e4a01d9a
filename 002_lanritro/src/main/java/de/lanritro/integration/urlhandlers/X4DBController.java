package de.lanritro.integration.urlhandlers;

import de.lanritro.x4.server.project.ProjectExplorer;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;

/**
 * Gives the x4db: and xstore: URL handlers the project files of the deployed repositories.
 */
public class X4DBController {

	private X4DBController() {
	}

	public static ProjectExplorer get(String repository, String project) {
		return RepositoryRegistry.getInstance().getRepository(repository).getProjectExplorer(project);
	}
}
