package de.lanritro.x4.core.api.management;

import java.util.List;
import java.util.UUID;

/**
 * The running process instances of this server.
 */
public interface ProcessRuntimeManager {

	List<ProcessInstanceInformation> getProcesses();

	void stopProcess(UUID processInstanceId);

	void terminateProcess(UUID processInstanceId);

	List<ProcessSnapshot> getProcessesSnapshot();
}
