/*
 * Mutable, serialisable record of one adapter action's run, with public fields that callers set
 * directly. It serves as its own ProcessBasicInfo and ExecutionContext: getProcess and
 * getExecutionContext return this. The identity and context getters forward to the wrapped process
 * and executionContext fields and fall back to defaults when those are null.
 */
package de.lanritro.integration.logging.integrated.tech;

import java.io.Serializable;
import java.util.UUID;

public class AdapterLogInfo
	implements AdapterStartInfo, AdapterStopInfo, ProcessBasicInfo, Serializable
{
	private static final long serialVersionUID = 5483111915364827914L;
	/**
	 * Supplies user id and process name; when it is null, those getters and
	 * getUserIdAndProcessName return null.
	 */
	public ProcessBasicInfo process;
	/**
	 * Supplies the stack path, pid, puid, subprocess flag and start process; when it is null the
	 * getters return "", -1, null, false and a placeholder process with empty names.
	 */
	public ExecutionContext executionContext;
	public int actionId;
	public String file;
	public String label;
	public String module;
	public DocumentInfo output;
	public int status;
	/**
	 * Set by the caller; getDuration is stopTime minus startTime, so while stopTime is still 0 it
	 * yields -startTime.
	 */
	public long startTime;
	public long stopTime;

	public AdapterLogInfo()
	{
		super();
	}

	public AdapterLogInfo(ProcessBasicInfo process)
	{
		super();
		this.process = process;
	}

	@Override
	public boolean isSubprocess()
	{
		if(executionContext != null)
			return executionContext.isSubprocess();
		return false;
	}

	@Override
	public String getStackPath()
	{
		if (executionContext != null)
			return executionContext.getStackPath();
		return "";
	}

	@Override
	public ProcessBasicInfo getStartProcess()
	{
		if(executionContext != null)
			return executionContext.getStartProcess();
		return new BasicProcessBasicInfo("", "");
	}

	@Override
	public long getPid()
	{
		if(executionContext != null)
			return executionContext.getPid();
		return -1;
	}

	@Override
	public UUID getPuid()
	{
		if(executionContext != null)
			return executionContext.getPuid();
		return null;
	}

	@Override
	public String getUserId()
	{
		if(process != null)
			return process.getUserId();
		return null;
	}

	@Override
	public String getProcessName()
	{
		if(process != null)
			return process.getProcessName();
		return null;
	}

	@Override
	public int getActionId()
	{
		return actionId;
	}

	@Override
	public int getStatus()
	{
		return status;
	}

	@Override
	public long getStartTime()
	{
		return startTime;
	}

	@Override
	public long getStopTime()
	{
		return stopTime;
	}

	@Override
	public long getDuration()
	{
		return stopTime - startTime;
	}

	@Override
	public String getFile()
	{
		return file;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public String getModule()
	{
		return module;
	}

	/**
	 * Returns this rather than the process field, so callers go through the null-handling getters
	 * of this object.
	 */
	@Override
	public ProcessBasicInfo getProcess()
	{
		return this;
	}


	/**
	 * Returns this rather than the executionContext field, so a missing context yields the
	 * defaults instead of null.
	 */
	@Override
	public ExecutionContext getExecutionContext()
	{
		return this;
	}

	@Override
	public DocumentInfo getOutput()
	{
		return output;
	}

	@Override
	public String getUserIdAndProcessName()
	{
		if(process != null)
			return process.getUserIdAndProcessName();
		return null;
	}
}
