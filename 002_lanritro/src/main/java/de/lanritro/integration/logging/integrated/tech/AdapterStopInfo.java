package de.lanritro.integration.logging.integrated.tech;

/**
 * An action of a process run as it ends.
 */
public interface AdapterStopInfo
	extends AdapterBasicInfo, ExecutionContext
{
	long getStopTime();

	long getDuration();

	int getStatus();

	DocumentInfo getOutput();
}
