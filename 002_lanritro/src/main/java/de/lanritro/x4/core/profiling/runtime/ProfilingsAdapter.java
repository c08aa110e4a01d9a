/*
 * Exposes reads and updates of profiling configurations as adapter operations by forwarding each
 * call to a ProfilingsController that is obtained once, when the adapter instance is built. An
 * unknown id and the two update failures caught here all surface as AdapterExecutionException, so
 * callers of the adapter handle a single exception type.
 */
package de.lanritro.x4.core.profiling.runtime;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterIcon;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingUpdate;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingsResponse;
import de.lanritro.x4.plugins.scheduler.api.beans.service.Id;
import de.lanritro.x4.plugins.scheduler.api.exceptions.WrongExpressionException;

import java.util.Optional;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription( //
    category = "X4 API", //
    configurationBeanClass = ProfilingsAdapter.class, //
    description = "API to change the runtime configuration for the monitoring of X4 processes.", //
    displayName = "Process Monitoring Management", //
    version = "1.0.0")
@AdapterIcon( //
    icon16 = "/profiling/adapter/icons/profiling_adapter_16.png", //
    icon24 = "/profiling/adapter/icons/profiling_adapter_24.png", //
    icon32 = "/profiling/adapter/icons/profiling_adapter_32.png", //
    icon48 = "/profiling/adapter/icons/profiling_adapter_48.png")
public class ProfilingsAdapter extends BaseAdapter {
   /**
    * Set during instance construction through the overridable hook below, so a test subclass can
    * substitute the controller. The override runs before that subclass's own field initializers,
    * so it cannot rely on them.
    */
   ProfilingsController controller = getProfilingsController();

   @AdapterOperation(name = "List Profilings")
   public ProfilingsResponse getProfilings() {
      return controller.getProfilings();
   }

   @AdapterOperation(name = "Get Profiling by Id")
   public ProfilingResponse getProfilingById(Id id) {
      // id.getValue() supplies the UUID key. An empty result becomes an exception that names the
      // id, rather than a null return.
      Optional<ProfilingResponse> findProfilingById = controller.findProfilingById(id.getValue());
      if (findProfilingById.isPresent()) {
         return findProfilingById.get();
      } else {
         throw new AdapterExecutionException("No profiling found for id " + id.getValue());
      }
   }

   @AdapterOperation(name = "Update Profiling")
   public void updateProfiling(ProfilingUpdate changeRequest) {
      try {
         // The controller throws ConfigurationModificationException for an id it does not store.
         // That exception and WrongExpressionException are rethrown with their message, and the
         // original is kept as the cause.
         controller.updateProfiling(changeRequest);
      } catch (ConfigurationModificationException | WrongExpressionException e) {
         throw new AdapterExecutionException(e.getMessage(), e);
      }
   }

   /**
    * Test seam: whatever this returns is used by every operation of the adapter instance.
    */
   @VisibleForTesting
   protected ProfilingsController getProfilingsController() {
      return new ProfilingsController();
   }
}
