package de.lanritro.integration.adapter.core;

import de.lanritro.x4.server.project.ProjectExplorer;

/**
 * An adapter as the engine runs it: created, initialised, its configuration bean filled from the
 * action's parameters, one operation called, then cleaned up.
 */
public interface Adapter {

	/**
	 * The form older adapters implement; it does nothing by default.
	 */
	default void init(Status status, long actionId) throws AdapterException {
	}

	/**
	 * The form the engine calls; by default it hands on to the older form.
	 */
	default void init(Status status, long actionId, ProjectExplorer projectExplorer) throws AdapterException {
		init(status, actionId);
	}

	Object getConfigurationBean();

	void cleanup() throws AdapterException;
}
