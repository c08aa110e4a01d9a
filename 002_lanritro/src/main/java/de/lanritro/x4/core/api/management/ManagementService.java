/*
 * Facade that forwards every call unchanged to a ProcessRuntimeService or a SavepointService it
 * creates itself. Each ManagementService instance builds its own pair of these objects; process
 * instances are addressed by UUID, savepoints by their string id.
 */
package de.lanritro.x4.core.api.management;

import de.lanritro.x4.core.management.ProcessRuntimeService;
import de.lanritro.x4.core.management.SavepointService;

import java.util.List;
import java.util.UUID;

/**
 * The management of running processes and savepoints, for REST resources and adapters.
 */
public class ManagementService {

	/**
	 * Created eagerly with the facade and held only through the api interface, so callers never
	 * see the implementing class.
	 */
	private final ProcessRuntimeManager processRuntimeManager = new ProcessRuntimeService();
	private final SavepointManager savepointManager = new SavepointService();

	public List<ProcessInstanceInformation> getProcesses() {
		return processRuntimeManager.getProcesses();
	}

	/**
	 * Stop and terminate are passed through as separate operations; which is gentler is decided by
	 * the runtime service.
	 */
	public void stopProcess(UUID processInstanceId) {
		processRuntimeManager.stopProcess(processInstanceId);
	}

	public void terminateProcess(UUID processInstanceId) {
		processRuntimeManager.terminateProcess(processInstanceId);
	}

	public List<SavepointInformation> getSavepoints() {
		return savepointManager.getSavepoints();
	}

	public void resumeSavepoint(String savepointId) {
		savepointManager.resumeSavepoint(savepointId);
	}

	public void deleteSavepoint(String savepointId) {
		savepointManager.deleteSavepoint(savepointId);
	}
}
