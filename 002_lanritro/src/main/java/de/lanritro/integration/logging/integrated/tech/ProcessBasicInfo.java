package de.lanritro.integration.logging.integrated.tech;

/**
 * A process by the user (the repository) it belongs to and its name (its repository-relative
 * path).
 */
public interface ProcessBasicInfo
{
	String getUserId();

	String getProcessName();

	String getUserIdAndProcessName();
}
