/*
 * Publishes a REST resource under /engine/savepoints that lists, resumes and deletes savepoints.
 * Its annotations limit it to authenticated callers who hold the dev or the admin access
 * privilege. Every method delegates to a ManagementService instance held by the resource. GET
 * wraps the savepoints in a SavepointInformationResponse, which can be sent as XML or JSON. PUT on
 * an id resumes that savepoint, DELETE on the same path removes it, and both answer with 204.
 */
package de.lanritro.x4.plugins.management;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.api.AuthorizationRequired;
import de.lanritro.x4.core.api.JaxrsPlugin;
import de.lanritro.x4.core.api.management.ManagementService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

@Path("/engine/savepoints")
@Tag(name = "Savepoints", description = "List, resume or remove Savepoints.")
@AuthenticationRequired
@AuthorizationRequired(oneOfPrivileges = { "x4_dev_access", "x4_admin_access" })
@SecurityScheme(name = "basicAuth", type = SecuritySchemeType.HTTP, scheme = "bearer", bearerFormat = "JWT")
@SecurityRequirement(name = "basicAuth")
@JaxrsPlugin
public class SavepointService {

    private final ManagementService managementService = new ManagementService();

    @Operation(summary = "Returns a list of all savepoints", 
            responses = { 
                @ApiResponse(description = "The savepoints", content = { 
                        @Content(mediaType = "application/xml", schema = @Schema(implementation = SavepointInformationResponse.class)), 
                        @Content(mediaType = "application/json", schema = @Schema(implementation = SavepointInformationResponse.class))
                    }),
                @ApiResponse(description = "Unexpected server error", responseCode = "500")
            })
    @GET
    public SavepointInformationResponse getSavepoints() {
        return new SavepointInformationResponse(this.managementService.getSavepoints());
    }
    
    @Operation(summary = "Resumes the savepoint for the given id", 
            responses = { 
                    @ApiResponse(description = "Savepoint resumed", responseCode = "204"),
                    @ApiResponse(description = "Unexpected server error", responseCode = "500")
                })
    @PUT
    @Path("{id}")
    public Response resumeSavepoint(@PathParam("id") String savepointId) {
        // The path id goes to the service as a raw string and is not parsed here. This method
        // therefore never produces a 400 itself, and any exception from the service propagates to
        // the container.
        this.managementService.resumeSavepoint(savepointId);
        // The 204 is built without a body and is returned only if the service call returns
        // normally.
        return Response.status(Response.Status.NO_CONTENT).build();
    }
    
    @Operation(summary = "Deletes the savepoint for the given id", 
            responses = { 
                    @ApiResponse(description = "Savepoint deleted", responseCode = "204"),
                    @ApiResponse(description = "Unexpected server error", responseCode = "500")
                })
    @DELETE
    @Path("{id}")
    public Response deleteSavepoint(@PathParam("id") String savepointId) {
        // The delete call forwards the path id unchanged and, like resume, answers with 204 once
        // the call returns.
        this.managementService.deleteSavepoint(savepointId);
        return Response.status(Response.Status.NO_CONTENT).build();
    }
    
}
