package de.lanritro.integration.logging.integrated.tech;

/**
 * An action of a process run.
 */
public interface AdapterBasicInfo
{
	ProcessBasicInfo getProcess();

	ExecutionContext getExecutionContext();

	int getActionId();

	String getLabel();

	String getModule();

	String getFile();
}
