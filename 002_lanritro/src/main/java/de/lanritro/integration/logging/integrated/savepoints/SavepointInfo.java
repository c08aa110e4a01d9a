package de.lanritro.integration.logging.integrated.savepoints;

import de.lanritro.integration.logging.integrated.tech.AdapterBasicInfo;
import de.lanritro.integration.logging.integrated.tech.ProcessBasicInfo;

import java.util.Map;

/**
 * Where a process run can go on: the action it runs next, in which process, started from which.
 */
public interface SavepointInfo
{
	SavepointId getId();

	long getTimestamp();

	Map<String, String> getMetadata();

	ProcessBasicInfo getStartProcess();

	AdapterBasicInfo getNextAction();
}
