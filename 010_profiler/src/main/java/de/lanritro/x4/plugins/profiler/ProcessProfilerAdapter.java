/*
 * Offers the active ProcessAnalysing as two adapter operations: listing the executions that match
 * a query and fetching the detail of one execution by id. Both resolve the implementation through
 * the lookup on each call, so they use whatever the plugin host installed.
 */
package de.lanritro.x4.plugins.profiler;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.x4.core.api.profiling.runtime.Id;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(category = "X4 Tools", configurationBeanClass = ProcessProfilerAdapter.class, description = "API to access and work with process execution information.", displayName = "Process Profiler", version = "1.0.0")
public class ProcessProfilerAdapter extends BaseAdapter
{
	@AdapterOperation(name = "List Process Executions")
	public ProcessExecutions getProcessExecutions(ProcessAnalysingQuery filter)
	{
		return ProcessAnalysingLookup.INSTANCE.getProcessAnalysing().getProcesses(filter);
	}

	@AdapterOperation(name = "Find Process Execution Detail")
	public ProcessInformation findProcessExecutionDetail(Id requestById)
	{
		// The id wrapper's value is passed on as is. An empty result is turned into an
		// AdapterExecutionException that names the id, so callers get an error rather than an
		// empty value.
		return ProcessAnalysingLookup.INSTANCE.getProcessAnalysing().findProcessDetails(requestById.getValue())
				.orElseThrow(() -> new AdapterExecutionException("No process execution detail found for: " + requestById.getValue(), 0));
	}

}
