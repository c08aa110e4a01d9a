/*
 * Mutable, serialisable record of a whole process run whose public fields callers set directly.
 * Unlike AdapterLogInfo it does not act as its own context: getExecutionContext returns the field
 * as it is, possibly null. The other getters forward to process and executionContext and fall back
 * to defaults when those are null.
 */
package de.lanritro.integration.logging.integrated.tech;

import java.io.Serializable;
import java.util.UUID;

public class ProcessLogInfo
	implements ProcessStartInfo, ProcessStopInfo, Serializable
{
	private static final long serialVersionUID = -3559539690610511520L;
	public ProcessBasicInfo process;
	public ExecutionContext executionContext;
	public DocumentInfo output;
	public int status;
	public long startTime;
	public long stopTime;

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

	/**
	 * Returns the raw field, so callers must handle null themselves, unlike the forwarding getters
	 * below.
	 */
	public ExecutionContext getExecutionContext()
	{
		return executionContext;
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
		if(executionContext != null)
			return executionContext.getStackPath();
		return "";
	}

	/**
	 * With no context, a new placeholder process with empty user id and name is created on each
	 * call, so the result is never null.
	 */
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

	/**
	 * For example, start 1000 and stop 1500 give 500; while stopTime is still 0 the result is
	 * -startTime.
	 */
	@Override
	public long getDuration()
	{
		return stopTime - startTime;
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
		{
			return process.getUserIdAndProcessName();
		}
		return null;
	}

}
