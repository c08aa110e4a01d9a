/*
 * Exposes three adapter operations that list running process instances, stop one, or terminate
 * one. Each operation hands the work straight to a ManagementService instance that the adapter
 * creates and keeps for its lifetime. The list operation wraps the returned processes in a
 * ProcessInstanceInformationResponse. Stop and terminate take the UUID out of the Id argument.
 */
package de.lanritro.x4.plugins.management;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.x4.core.api.management.ManagementService;

@AdapterDescription(
    configurationBeanClass = ProcessRuntimeAdapter.class, 
    displayName = "Process Runtime Management", 
    description = "API to access and work with running process instances.", 
    version = "1.0.0",
    category = "X4 Tools")
@RequiresLicense(violationReaction = Reaction.Log)
public class ProcessRuntimeAdapter extends BaseAdapter {

    private final ManagementService managementService = new ManagementService();
    
    /**
     * This method lists running processes, even though its Java name refers to savepoints.
     */
    @AdapterOperation(name = "List Running Processes")
    public ProcessInstanceInformationResponse getSavepoints() {
        return new ProcessInstanceInformationResponse(this.managementService.getProcesses());
    }
    
    @AdapterOperation(name = "Stop Process")
    public void stopProcess(Id processInstanceId) {
        // A null Id argument throws NullPointerException here, before the service is called.
        this.managementService.stopProcess(processInstanceId.getValue());
    }

    @AdapterOperation(name = "Terminate Process")
    public void terminateProcess(Id processInstanceId) {
        this.managementService.terminateProcess(processInstanceId.getValue());
    }
    
}
