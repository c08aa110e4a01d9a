/*
 * Defines the query side of the profiler API: a paged, filtered search over process executions,
 * and a lookup of one execution's details by its instance id.
 */
package de.lanritro.x4.plugins.profiler.api;

import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;

import java.util.Optional;
import java.util.UUID;

public interface ProcessAnalysing
{
    /**
     * Searches for process executions matching the given query.
     * 
     * @param queryParameters
     * @return
     */
    ProcessExecutions getProcesses(ProcessAnalysingQuery queryParameters);
    
    /**
     * The Optional result lets an implementation report that no details exist for the id.
     */
    Optional<ProcessInformation> findProcessDetails(UUID processInstanceId);
}
