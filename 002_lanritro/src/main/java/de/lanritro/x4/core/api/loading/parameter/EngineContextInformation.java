package de.lanritro.x4.core.api.loading.parameter;

import java.util.List;
import java.util.UUID;

/**
 * contains informations about the engine
 *
 *
 */
public interface EngineContextInformation {

	/**
	 * @return the current user
	 */
	public String getUserId();

	/**
	 * @return the current project
	 */
	public String getProjectName();

	/**
	 * @return the id of the current root process
	 */
	public UUID getRootId();

	/**
	 * @return current pid
	 */
	public long getPID();

	/**
	 * @return exact process stack
	 */
	public List<String> getProcessStack();

}
