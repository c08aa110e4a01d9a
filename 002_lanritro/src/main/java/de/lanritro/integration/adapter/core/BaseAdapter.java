/*
 * Base Adapter that keeps the Status and ProjectExplorer given to init for subclasses, ignores the
 * action id, returns itself as configuration bean and does nothing on cleanup.
 */
package de.lanritro.integration.adapter.core;

import de.lanritro.x4.server.project.ProjectExplorer;

public abstract class BaseAdapter implements Adapter {

	private Status status;
	private ProjectExplorer projectExplorer;

	@Override
	public void init(Status status, long actionId, ProjectExplorer projectExplorer) {
		this.status = status;
		this.projectExplorer = projectExplorer;
	}

	@Override
	public Object getConfigurationBean() {
		return this;
	}

	@Override
	public void cleanup() {
	}

	public Status getStatus() {
		return status;
	}

	public ProjectExplorer getProjectExplorer() {
		return projectExplorer;
	}
}
