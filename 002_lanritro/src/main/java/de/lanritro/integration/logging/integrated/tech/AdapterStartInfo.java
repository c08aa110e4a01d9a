package de.lanritro.integration.logging.integrated.tech;

/**
 * An action of a process run as it starts.
 */
public interface AdapterStartInfo
	extends AdapterBasicInfo, ExecutionContext
{
	long getStartTime();
}
