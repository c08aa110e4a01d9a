/*
 * Read-only view of a running process's position: its ids, stack path, subprocess flag and
 * starting process.
 */
package de.lanritro.integration.logging.integrated.tech;

import java.util.UUID;

public interface ExecutionContext
{

	boolean isSubprocess();

	public abstract String getStackPath();

	public abstract long getPid();

	public abstract UUID getPuid();

	public abstract ProcessBasicInfo getStartProcess();

}
