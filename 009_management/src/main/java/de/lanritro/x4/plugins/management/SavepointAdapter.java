/*
 * Exposes three adapter operations that list, resume and delete savepoints. Each operation
 * delegates to a ManagementService instance held by the adapter. The list operation wraps the
 * returned savepoints in a SavepointInformationResponse. Resume and delete pass on the value taken
 * from their SavepointId argument.
 */
package de.lanritro.x4.plugins.management;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.x4.core.api.management.ManagementService;

@AdapterDescription(
    configurationBeanClass = SavepointAdapter.class, 
    displayName = "Savepoint Management", 
    description = "API to access and work with savepoints.", 
    version = "1.0.0",
    category = "X4 Tools")
@RequiresLicense(violationReaction = Reaction.Log)
public class SavepointAdapter extends BaseAdapter {

    private final ManagementService managementService = new ManagementService();

    @AdapterOperation(name = "List Savepoints")
    public SavepointInformationResponse getSavepoints() {
        return new SavepointInformationResponse(this.managementService.getSavepoints());
    }

    @AdapterOperation(name = "Resume Savepoint")
    public void resumeSavepoint(SavepointId savepointId) {
        // The id's value goes to the service as it is. A null argument fails with
        // NullPointerException before the service is called.
        this.managementService.resumeSavepoint(savepointId.getValue());
    }

    @AdapterOperation(name = "Delete Savepoint")
    public void deleteSavepoint(SavepointId savepointId) {
        this.managementService.deleteSavepoint(savepointId.getValue());
    }

}
