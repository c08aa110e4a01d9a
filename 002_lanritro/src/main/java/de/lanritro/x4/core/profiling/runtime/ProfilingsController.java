/*
 * Reads and replaces Profiling configurations held by a ConfigurationManager for the Profiling
 * type, and turns them into the response beans used by the REST service and the adapter. Lookups
 * return an empty Optional for an unknown id, so each caller chooses its own reaction.
 * updateProfiling replaces the whole stored configuration, so a caller that changes one part must
 * first read the current state and carry the rest over. The two list helpers merge process lists
 * by case-insensitive path and modify the list they are given.
 */
package de.lanritro.x4.core.profiling.runtime;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.config.ConfigurationManagers;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.profiling.Profiling;
import de.lanritro.x4.core.api.profiling.ProfilingProcess;
import de.lanritro.x4.core.api.profiling.runtime.ProcessesResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingActiveResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingMetadataId;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingUpdate;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingsResponse;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

public class ProfilingsController {
   /**
    * Obtained once per controller through the overridable hook. Every read and write of this
    * instance goes through it.
    */
   private final ConfigurationManager<Profiling> configurationManager = getConfigurationManager();

   @VisibleForTesting
   protected ConfigurationManager<Profiling> getConfigurationManager() {
      return ConfigurationManagers.getConfigurationManager(Profiling.class);
   }

   /**
    * Lists every stored configuration as metadata only. The id of each item is the entry's project
    * id, which is the key the find methods take.
    */
   public ProfilingsResponse getProfilings() {
      return new ProfilingsResponse(configurationManager//
         .getConfigurations().stream()//
         .map(this::toProfilingMetadataId)//
         .collect(Collectors.toList()));
   }

   /**
    * The requested id is copied into the response, because the Profiling itself is not asked for
    * an id.
    */
   public Optional<ProfilingResponse> findProfilingById(UUID id) {
      return configurationManager//
         .findConfiguration(id)//
         .map(profiling -> toProfilingResponse(profiling, id));
   }

   public Optional<ProfilingActiveResponse> findProfilingActiveById(UUID id) {
      return configurationManager.findConfiguration(id).map(this::toProfilingActiveResponse);
   }

   public Optional<ProcessesResponse> findProfilingProcessesById(UUID id) {
      return configurationManager.findConfiguration(id).map(this::toProfilingProcessesResponse);
   }

   /**
    * Returns the same ProcessesResponse type as the full processes lookup, but only the filter
    * type is filled and the process list stays unset.
    */
   public Optional<ProcessesResponse> findProfilingProcessesFilterTypeById(UUID id) {
      return configurationManager.findConfiguration(id).map(this::toProfilingProcessesFilterTypeResponse);
   }

   /**
    * Checks for the configuration first, so an unknown id fails with
    * ConfigurationModificationException instead of reaching updateConfiguration. The stored object
    * is then replaced, not merged.
    */
   public void updateProfiling(ProfilingUpdate profilingWithUpdatedData) throws ConfigurationModificationException {
      Optional<Profiling> configuration = configurationManager.findConfiguration(profilingWithUpdatedData.getId());
      if (configuration.isPresent()) {
         configurationManager.updateConfiguration(profilingWithUpdatedData.getId(),
            applyChangeRequestToProfilingConfiguration(profilingWithUpdatedData));
      } else {
         throw new ConfigurationModificationException(
            "No profiling configuration found for id: " + profilingWithUpdatedData.getId().toString());
      }
   }

   private ProfilingMetadataId toProfilingMetadataId(ConfigurationEntry<Profiling> entry) {
      final ProfilingMetadataId result = new ProfilingMetadataId();
      result.setRepositoryName(entry.getRepositoryName());
      result.setProjectName(entry.getProjectName());
      result.setId(entry.getProjectId());
      return result;
   }

   private ProfilingResponse toProfilingResponse(Profiling profiling, UUID id) {
      final ProfilingResponse result = new ProfilingResponse();
      result.setId(id);
      result.setActive(profiling.getActive());
      result.setProcesses(profiling.getProcesses());
      return result;
   }

   private ProfilingActiveResponse toProfilingActiveResponse(Profiling profiling) {
      final ProfilingActiveResponse result = new ProfilingActiveResponse();
      result.setActive(profiling.getActive());
      return result;
   }

   private ProcessesResponse toProfilingProcessesResponse(Profiling profiling) {
      final ProcessesResponse result = new ProcessesResponse();
      result.setFilterType(profiling.getProcesses().getFilterType());
      result.setProcess(profiling.getProcesses().getProcess());
      return result;
   }

   private ProcessesResponse toProfilingProcessesFilterTypeResponse(Profiling profiling) {
      final ProcessesResponse result = new ProcessesResponse();
      result.setFilterType(profiling.getProcesses().getFilterType());
      return result;
   }

   /**
    * Copies only active and processes. Any other Profiling property keeps the default of a new
    * instance, and processes are stored exactly as the update carries them, null included.
    */
   private Profiling applyChangeRequestToProfilingConfiguration(ProfilingUpdate profilingWithUpdatedData) {
      Profiling updatedConfig = new Profiling();
      updatedConfig.setActive(profilingWithUpdatedData.isActive());
      updatedConfig.setProcesses(profilingWithUpdatedData.getProcesses());
      return updatedConfig;
   }

   /**
    * Edits oldProcessesList in place and returns that same list, so the list must be modifiable.
    * Each path to remove deletes every entry with that path, ignoring case: old [/a/B, /c, /A/b]
    * with remove [/a/b] gives [/c]. An empty remove list leaves the list unchanged.
    */
   public List<ProfilingProcess> removeProcessFromList(List<ProfilingProcess> oldProcessesList,
      List<ProfilingProcess> toRemoveProcessList) {
      for (ProfilingProcess element : toRemoveProcessList) {
         oldProcessesList.removeIf(process -> process.getPath().equalsIgnoreCase(element.getPath()));
      }
      return oldProcessesList;
   }

   /**
    * Also edits and returns oldProcessesList. A process is appended only when no entry already has
    * its path, ignoring case. The check runs against the growing list, so duplicates inside the
    * add list collapse as well: old [/x] with add [/X, /y, /Y] gives [/x, /y], and the existing
    * spelling is kept.
    */
   public List<ProfilingProcess> addProcessFromList(List<ProfilingProcess> oldProcessesList,
      List<ProfilingProcess> toAddProcessList) {
      for (ProfilingProcess element : toAddProcessList) {
         if (oldProcessesList.stream()
            .noneMatch(process -> process.getPath().equalsIgnoreCase(element.getPath()))) {
            oldProcessesList.add(element);
         }
      }
      return oldProcessesList;
   }
}
