/*
 * Immutable, serialisable execution context whose values are fixed at construction and returned
 * unchanged by the getters. No argument is checked, so a null puid, stack path or root process is
 * passed through as is.
 */
package de.lanritro.integration.logging.integrated.tech;

import java.io.Serializable;
import java.util.UUID;

public class BasicExecutionContext
	implements ExecutionContext, Serializable
{
	private static final long serialVersionUID = 4501213193919507986L;

	private final long pid;
	private final UUID puid;

	private final boolean isDebug = false;

	private final boolean isSimulated = false;

	private final boolean isSubprocess;

	private final String stackPath;

	private final ProcessBasicInfo rootProcess;


	/**
	 * root becomes the value returned by getStartProcess.
	 */
	public BasicExecutionContext(final long pid, final UUID puid,
		final boolean subprocess, final String stackPath,
		final ProcessBasicInfo root)
	{
		this.pid = pid;
		this.puid = puid;
		isSubprocess = subprocess;
		this.stackPath = stackPath;
		rootProcess = root;
	}


	@Override
	public long getPid()
	{
		return pid;
	}

	@Override
	public String getStackPath()
	{
		return stackPath;
	}


	@Override
	public boolean isSubprocess()
	{
		return isSubprocess;
	}

	@Override
	public ProcessBasicInfo getStartProcess()
	{
		return rootProcess;
	}

	@Override
	public UUID getPuid()
	{
		return puid;
	}

}
