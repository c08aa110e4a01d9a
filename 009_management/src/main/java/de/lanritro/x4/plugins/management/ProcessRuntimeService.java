/*
 * Publishes a REST resource under /engine/processes that lists running process instances and stops
 * one by id. Its annotations limit it to authenticated callers who hold either the dev or the
 * admin access privilege. Each request is passed to a ManagementService instance owned by this
 * resource. GET wraps the returned list in a ProcessInstanceInformationResponse, which can be sent
 * as XML or JSON. DELETE parses the path id as a UUID and uses the force query flag to choose
 * between a graceful stop and an immediate termination.
 */
package de.lanritro.x4.plugins.management;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.api.AuthorizationRequired;
import de.lanritro.x4.core.api.JaxrsPlugin;
import de.lanritro.x4.core.api.management.ManagementService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.UUID;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/engine/processes")
@Tag(name = "Process Runtime Management", description = "Stop and list running Processes.")
@AuthenticationRequired
@AuthorizationRequired(oneOfPrivileges = { "x4_dev_access", "x4_admin_access" })
@SecurityScheme(name = "basicAuth", type = SecuritySchemeType.HTTP, scheme = "bearer", bearerFormat = "JWT")
@SecurityRequirement(name = "basicAuth")
@JaxrsPlugin
public class ProcessRuntimeService {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessRuntimeService.class);

    // This service is the resource's only state apart from the logger, and each of its calls goes
    // through it.
    private final ManagementService managementService = new ManagementService();

    @Operation(summary = "Returns a list of all running process instances", 
            responses = { 
                @ApiResponse(description = "The running process instances", content = { 
                    @Content(mediaType = "application/xml", schema = @Schema(implementation = ProcessInstanceInformationResponse.class)), 
                    @Content(mediaType = "application/json", schema = @Schema(implementation = ProcessInstanceInformationResponse.class))
                }),
                @ApiResponse(description = "Unexpected server error", responseCode = "500"), 
            })
    @GET
    public ProcessInstanceInformationResponse getProcesses() {
        return new ProcessInstanceInformationResponse(this.managementService.getProcesses());
    }
    
    @Operation(summary = "Stops the running process for the given process instance id", 
            responses = { 
                @ApiResponse(description = "Process was stopped"), 
                @ApiResponse(description = "Invalid process instance id", responseCode = "400"), 
                @ApiResponse(description = "Unexpected server error", responseCode = "500") 
            })
    @DELETE
    @Path("{id}")
    public Response stopProcess(@PathParam("id") String processInstanceIdAsString, @Parameter(description = "End the process immediately") @QueryParam("force") boolean force) {
        try {
            // UUID.fromString throws IllegalArgumentException for a malformed id such as "abc",
            // and the catch below turns that into a 400.
            UUID processInstanceId = UUID.fromString(processInstanceIdAsString);
            if (force) {
                this.managementService.terminateProcess(processInstanceId);
            } else {
                this.managementService.stopProcess(processInstanceId);
            }
            // On success the response is 200 with no body.
            return Response.ok().build();
        } catch (IllegalArgumentException e) {
            // The catch also covers any IllegalArgumentException thrown by the two service calls,
            // so those are reported as 400 too. Other exceptions propagate unhandled.
            LOGGER.error(e.getMessage(), e);
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }
    
}
