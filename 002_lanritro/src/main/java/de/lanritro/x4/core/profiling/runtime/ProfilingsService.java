/*
 * Publishes the profiling configurations as a JAX-RS resource under "profilings" that reads and
 * writes XML or JSON. Each GET endpoint turns the path id into a UUID and asks the controller for
 * the whole profiling, its processes, its active flag or its filter type. It answers 200 with that
 * body, or 404 when the id is unknown. The controller's update replaces the whole configuration,
 * so every partial PUT or DELETE first reads the current profiling, copies the parts it leaves
 * alone into a ProfilingUpdate and writes that back. A path id that is not a UUID makes
 * UUID.fromString throw IllegalArgumentException before the controller is reached.
 */
package de.lanritro.x4.core.profiling.runtime;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.api.AuthorizationRequired;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.config.JaxrsConfigurationPlugin;
import de.lanritro.x4.core.api.profiling.ProfilingProcess;
import de.lanritro.x4.core.api.profiling.ProfilingProcesses;
import de.lanritro.x4.core.api.profiling.runtime.ProcessesChangeRequest;
import de.lanritro.x4.core.api.profiling.runtime.ProcessesFilterTypeChangeRequest;
import de.lanritro.x4.core.api.profiling.runtime.ProcessesFilterTypeResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProcessesResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingActiveChangeRequest;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingActiveResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingChangeRequest;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingResponse;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingUpdate;
import de.lanritro.x4.core.api.profiling.runtime.ProfilingsResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * The swagger SecurityScheme and SecurityRequirement annotations describe a bearer JWT scheme for
 * the generated API document. Access to the endpoints themselves is declared by the
 * AuthenticationRequired and AuthorizationRequired annotations.
 */
@Path("profilings")
@Tag(name = "Process Monitoring Management", //
    description = "API to change the runtime configuration for the monitoring of X4 processes.")
@Consumes({"application/xml", "application/json"})
@Produces({"application/xml", "application/json"})
@AuthenticationRequired
@AuthorizationRequired(oneOfPrivileges = {"x4_dev_access", "x4_admin_access"})
@SecurityScheme(name = "basicAuth", //
    type = SecuritySchemeType.HTTP, //
    scheme = "bearer", //
    bearerFormat = "JWT")
@SecurityRequirement(name = "basicAuth")
@JaxrsConfigurationPlugin
public class ProfilingsService {
   @Context
   private HttpServletRequest request;
   // Each resource instance creates its own controller directly, and all of its endpoints share
   // that controller.
   private ProfilingsController controller = new ProfilingsController();

   @Operation(summary = "Returns a list of project profilings", //
       responses = @ApiResponse(description = "The profilings", content = { //
           @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProfilingsResponse.class)), //
           @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProfilingsResponse.class))}))
   @GET
   public ProfilingsResponse getConfigurationIds() {
      // Returns metadata for all stored profilings. An empty store gives an empty list, not a 404.
      return controller.getProfilings();
   }

   @Operation(summary = "Returns the project profiling for the given id", //
       responses = { //
           @ApiResponse(description = "The profiling",
               content = { //
                   @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProfilingResponse.class)), //
                   @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProfilingResponse.class))}), //
           @ApiResponse(description = "Not found", responseCode = "404")})
   @GET
   @Path("{id}")
   public Response getProfilingById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id) {
      // Returns the full profiling: the id, the active flag and the processes. An unknown id gives
      // a 404 with no body.
      Optional<ProfilingResponse> findProfilingById = controller.findProfilingById(UUID.fromString(id));
      if (findProfilingById.isPresent()) {
         return Response.ok(findProfilingById.get()).build();
      }
      return Response.status(404).build();
   }

   @Operation(summary = "Returns a list of the processes for the given profiling id", //
       responses = { //
           @ApiResponse(description = "List of processes",
               content = { //
                   @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProcessesResponse.class)), //
                   @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProcessesResponse.class))}), //
           @ApiResponse(description = "Not found", responseCode = "404")})
   @GET
   @Path("{id}/processes")
   public Response getAllProcessesById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id) {
      // Returns the filter type together with the process list.
      Optional<ProcessesResponse> findProfilingProcessesById = controller
         .findProfilingProcessesById(UUID.fromString(id));
      if (findProfilingProcessesById.isPresent()) {
         return Response.ok(findProfilingProcessesById.get()).build();
      }
      return Response.status(404).build();
   }

   @Operation(summary = "Returns the profiling active status for the given id", //
       responses = { //
           @ApiResponse(description = "active status",
               content = { //
                   @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProfilingActiveResponse.class)), //
                   @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProfilingActiveResponse.class))}), //
           @ApiResponse(description = "Not found", responseCode = "404")})
   @GET
   @Path("{id}/active")
   public Response getActiveById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id) {
      // Returns only the active flag.
      Optional<ProfilingActiveResponse> findProfilingProcessesById = controller
         .findProfilingActiveById(UUID.fromString(id));
      if (findProfilingProcessesById.isPresent()) {
         return Response.ok(findProfilingProcessesById.get()).build();
      }
      return Response.status(404).build();
   }

   @Operation(summary = "Returns the filter type for the processes of the given profiling id", //
       responses = { //
           @ApiResponse(description = "filter type",
               content = { //
                   @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProcessesFilterTypeResponse.class)), //
                   @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProcessesFilterTypeResponse.class))}), //
           @ApiResponse(description = "Not found", responseCode = "404")})
   @GET
   @Path("{id}/processes/filtertype")
   public Response getProcessesFilterTypeById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id) {
      // The body is a ProcessesResponse in which only the filter type is set.
      Optional<ProcessesResponse> findProfilingProcessesById = controller
         .findProfilingProcessesFilterTypeById(UUID.fromString(id));
      if (findProfilingProcessesById.isPresent()) {
         return Response.ok(findProfilingProcessesById.get()).build();
      }
      return Response.status(404).build();
   }

   @Operation(summary = "Updates the project profiling for the given id", //
       responses = { //
           @ApiResponse(description = "Not found", responseCode = "404"), //
           @ApiResponse(description = "Error", responseCode = "500")})
   @PUT
   @Path("{id}")
   public Response updateProfilingById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id, //
      @RequestBody(description = "Updated profiling configuration", required = true, //
          content = {
              @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProfilingChangeRequest.class)), //
              @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProfilingChangeRequest.class))}) //
   ProfilingChangeRequest changeRequest) throws ConfigurationModificationException {
      // Full replacement: the request body supplies both the active flag and the processes, and
      // nothing from the stored profiling is kept.
      ProfilingUpdate profilingUpdate = new ProfilingUpdate();
      profilingUpdate.setId(UUID.fromString(id));
      profilingUpdate.setActive(changeRequest.isActive());
      // If the body has no processes, the update keeps whatever a new ProfilingUpdate holds for
      // processes, and that value is what gets stored. Otherwise the filter type, and each process
      // in turn, are copied into a fresh ProfilingProcesses by adding to the list that its
      // getProcess() returns.
      if (changeRequest.getProcesses() != null) {
         profilingUpdate.setProcesses(new ProfilingProcesses());
         profilingUpdate.getProcesses().setFilterType(changeRequest.getProcesses().getFilterType());
         changeRequest.getProcesses().getProcess().stream().forEach(profilingUpdate.getProcesses().getProcess()::add);
      }
      // No existence check is made here. An unknown id surfaces as the
      // ConfigurationModificationException thrown by the controller, which leaves this method
      // instead of being turned into a 404.
      controller.updateProfiling(profilingUpdate);
      // Success is a 200 with no body.
      return Response.ok().build();
   }

   @Operation(summary = "Updates the project profiling active status for the given id", //
       responses = { //
           @ApiResponse(description = "Not found", responseCode = "404"), //
           @ApiResponse(description = "Error", responseCode = "500")})
   @PUT
   @Path("{id}/active")
   public Response updateProfilingActiveById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id, //
      @RequestBody(description = "Updated profiling active status", required = true, //
          content = {
              @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProfilingActiveChangeRequest.class)), //
              @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProfilingActiveChangeRequest.class))}) //
   ProfilingActiveChangeRequest changeRequest) throws ConfigurationModificationException {
      ProfilingUpdate profilingUpdate = new ProfilingUpdate();
      profilingUpdate.setId(UUID.fromString(id));
      // Only the active flag comes from the request body.
      profilingUpdate.setActive(changeRequest.isActive());
      // Reading first gives the 404 for an unknown id and also supplies the current processes,
      // which the controller's whole replacement would otherwise drop.
      Optional<ProfilingResponse> findProfilingById = controller.findProfilingById(UUID.fromString(id));
      if (findProfilingById.isPresent()) {
         profilingUpdate.setProcesses(findProfilingById.get().getProcesses());
         controller.updateProfiling(profilingUpdate);
         return Response.ok().build();
      }
      return Response.status(404).build();
   }

   @Operation(summary = "Updates the profiling processes filter type for the given id", //
       responses = { //
           @ApiResponse(description = "Not found", responseCode = "404"), //
           @ApiResponse(description = "Error", responseCode = "500")})
   @PUT
   @Path("{id}/processes/filtertype")
   public Response updateProfilingFilterTypeById(//
      @Parameter(description = "Id of the profiling") @PathParam("id") String id, //
      @RequestBody(description = "Updated profiling filter type", required = true, //
      content = {
          @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProcessesFilterTypeChangeRequest.class)), //
          @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProcessesFilterTypeChangeRequest.class))}) //
   ProcessesFilterTypeChangeRequest changeRequest) throws ConfigurationModificationException {
      ProfilingUpdate profilingUpdate = new ProfilingUpdate();
      profilingUpdate.setId(UUID.fromString(id));
      profilingUpdate.setProcesses(new ProfilingProcesses());
      Optional<ProfilingResponse> findProfilingById = controller.findProfilingById(UUID.fromString(id));
      if (findProfilingById.isPresent()) {
         // Reuses the processes object read from the current profiling and overwrites only its
         // filter type. The process list and the active flag are carried over, so the write
         // changes only the filter type.
         profilingUpdate.setProcesses(findProfilingById.get().getProcesses());
         profilingUpdate.getProcesses().setFilterType(changeRequest.getFilterType());
         profilingUpdate.setActive(findProfilingById.get().isActive());
         controller.updateProfiling(profilingUpdate);
         return Response.ok().build();
      }
      return Response.status(404).build();
   }

   @Operation(summary = "Adds the named processes to the profiling processes list for the given id", //
       responses = { //
           @ApiResponse(description = "Not found", responseCode = "404"), //
           @ApiResponse(description = "Error", responseCode = "500")})
   @PUT
   @Path("{id}/processes")
   public Response addProcessByProfilingById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id, //
      @RequestBody(description = "Updated profiling processes list", required = true, content = {//
          @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProcessesChangeRequest.class)), //
          @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProcessesChangeRequest.class))}) //
   ProcessesChangeRequest changeRequest) throws ConfigurationModificationException {
      ProfilingUpdate profilingUpdate = new ProfilingUpdate();
      profilingUpdate.setId(UUID.fromString(id));
      profilingUpdate.setProcesses(new ProfilingProcesses());
      Optional<ProfilingResponse> findProfilingById = controller.findProfilingById(UUID.fromString(id));
      if (findProfilingById.isPresent()) {
         // Builds a fresh ProfilingProcesses that keeps the current filter type, keeps the current
         // active flag, and merges the requested processes into the current list by
         // case-insensitive path. For example, current [/a] with body [/A, /b] stores [/a, /b].
         // This PUT only adds processes; it never removes any.
         profilingUpdate.setActive(findProfilingById.get().isActive());
         profilingUpdate.getProcesses().setFilterType(findProfilingById.get().getProcesses().getFilterType());
         List<ProfilingProcess> oldProcessesList = findProfilingById.get().getProcesses().getProcess();
         List<ProfilingProcess> toAddProcessList = changeRequest.getProcess();
         // addProcessFromList appends into oldProcessesList, the list held by the profiling
         // response just read, and returns that same list.
         List<ProfilingProcess> newProcessList = controller.addProcessFromList(oldProcessesList, toAddProcessList);
         profilingUpdate.getProcesses().setProcess(newProcessList);
         controller.updateProfiling(profilingUpdate);
         return Response.ok().build();
      }
      return Response.status(404).build();
   }

   @Operation(summary = "Deletes the process(es) for the given profiling id", //
       responses = { //
           @ApiResponse(description = "Not found", responseCode = "404"), //
           @ApiResponse(description = "Error", responseCode = "500")})
   @DELETE
   @Path("{id}/processes")
   public Response deleteProcessByProfilingById(//
      @Parameter(description = "Id of the project profiling") @PathParam("id") String id, //
      @RequestBody(description = "Process(es) to be deleted", required = true, content = {//
          @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProcessesChangeRequest.class)), //
          @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProcessesChangeRequest.class))}) //
   ProcessesChangeRequest changeRequest) throws ConfigurationModificationException {
      ProfilingUpdate profilingUpdate = new ProfilingUpdate();
      profilingUpdate.setId(UUID.fromString(id));
      profilingUpdate.setProcesses(new ProfilingProcesses());
      Optional<ProfilingResponse> findProfilingById = controller.findProfilingById(UUID.fromString(id));
      if (findProfilingById.isPresent()) {
         profilingUpdate.setActive(findProfilingById.get().isActive());
         // Here the current processes object is reused whole, so its filter type survives, and the
         // removal edits its list in place. For example, current [/a, /b] with body [/B] stores
         // [/a]. Paths in the body that match nothing are ignored, and the update is still
         // written.
         profilingUpdate.setProcesses(findProfilingById.get().getProcesses());
         List<ProfilingProcess> oldProcessesList = findProfilingById.get().getProcesses().getProcess();
         List<ProfilingProcess> toRemoveProcessList = changeRequest.getProcess();
         List<ProfilingProcess> newProcessList = controller.removeProcessFromList(oldProcessesList, toRemoveProcessList);
         // newProcessList is the same list already held by profilingUpdate's processes, so this
         // call sets it back unchanged.
         profilingUpdate.getProcesses().setProcess(newProcessList);
         controller.updateProfiling(profilingUpdate);
         return Response.ok().build();
      }
      return Response.status(404).build();
   }
}
