/*
 * Holds the single process-wide ProcessAnalysing that the plugin host sets at startup and that the
 * REST service and the adapter read on every call.
 */
package de.lanritro.x4.plugins.profiler;

import de.lanritro.x4.plugins.profiler.api.ProcessAnalysing;

public class ProcessAnalysingLookup
{
	public static final ProcessAnalysingLookup INSTANCE = new ProcessAnalysingLookup();

	private ProcessAnalysing processAnalysing;

	private ProcessAnalysingLookup()
	{}

	public void setProcessAnalysing(ProcessAnalysing processAnalysing)
	{
		this.processAnalysing = processAnalysing;
	}

	public ProcessAnalysing getProcessAnalysing()
	{
		return processAnalysing;
	}

}
