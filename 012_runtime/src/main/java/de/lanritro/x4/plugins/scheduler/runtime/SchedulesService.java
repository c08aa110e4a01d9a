/*
 * Serves a REST resource for listing, reading and updating schedules, passing every call to a
 * SchedulesController and turning its results into HTTP responses. Reads return the controller's
 * response bean, and a lookup by id gives 404 when the controller returns an empty Optional. An
 * update builds a ScheduleUpdate from the path id and request body, and maps the controller's
 * configuration or expression exceptions to a bare 500. Every endpoint accepts and returns XML or
 * JSON and requires an authenticated caller holding at least one of the listed privileges.
 */
package de.lanritro.x4.plugins.scheduler.runtime;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.api.AuthorizationRequired;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.config.JaxrsConfigurationPlugin;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleResponse;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.ScheduleUpdate;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.SchedulesResponse;
import de.lanritro.x4.plugins.scheduler.api.exceptions.WrongExpressionException;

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

import java.util.Optional;
import java.util.UUID;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("schedules")
@Tag(name = "Schedule Management", description =
    "Update or list schedules which are located in the X4 Repository or in a Project.")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@AuthenticationRequired
@AuthorizationRequired(oneOfPrivileges = { "x4_dev_access", "x4_admin_access" })
@SecurityScheme(name = "basicAuth", type = SecuritySchemeType.HTTP, scheme = "bearer", bearerFormat = "JWT")
@SecurityRequirement(name = "basicAuth")
@JaxrsConfigurationPlugin
public class SchedulesService {

  @Context
  private HttpServletRequest request;

  // Created when the resource object is constructed, so all three endpoints on that instance share
  // this single controller.
  private SchedulesController controller = new SchedulesController();

  @GET
  @Operation(summary = "Returns a list of project schedule",
      responses = @ApiResponse(description = "The schedules",
      content = { @Content(mediaType = "application/xml",
          schema = @Schema(implementation = SchedulesResponse.class)),
          @Content(mediaType = "application/json",
          schema = @Schema(implementation = SchedulesResponse.class)) } ))
  public SchedulesResponse getConfigurationIds() {
    // The bean is returned as is, and JAX-RS serializes it as XML or JSON according to the
    // request's Accept header.
    return controller.getSchedules();
  }

  @GET
  @Path("{id}")
  @Operation(summary = "Returns the project schedule for the given id.",
      responses = { @ApiResponse(description = "The schedules",
          content = { @Content(mediaType = "application/xml",
              schema = @Schema(implementation = ScheduleResponse.class)),
              @Content(mediaType = "application/json",
              schema = @Schema(implementation = ScheduleResponse.class))}),
          @ApiResponse(description = "Not found",
              responseCode = "404")})
  public Response getScheduleById(
      @PathParam("id")
      @Parameter(description = "Id of the project schedule.")
      String id,
      @QueryParam("structured") Boolean structured) {

    Optional<ScheduleResponse> findScheduleById;
    // The query parameter is a Boolean, so it is null when absent. Boolean.TRUE.equals avoids
    // unboxing null: "?structured=true" selects the configuration view, while a missing parameter
    // or "false" selects the expression view.
    if (Boolean.TRUE.equals(structured)) {
      // UUID.fromString throws IllegalArgumentException for an id that is not a UUID, and this
      // method does not turn that into a 404.
      findScheduleById = controller.findScheduleByIdWithConfigs(UUID.fromString(id));
    } else {
      findScheduleById = controller.findScheduleByIdWithExpressions(UUID.fromString(id));
    }

    if (findScheduleById.isPresent()) {
      return Response.ok(findScheduleById.get()).build();
    }
    // An empty Optional yields a 404 with no entity.
    return Response.status(404).build();
  }

  @PUT
  @Path("{id}")
  @Operation(summary = "Updates the project schedule for the given id.",
      responses = @ApiResponse(description = "The startup executions",
      content = { @Content(mediaType = "application/xml"),
          @Content(mediaType = "application/json") } ))
  public Response updateScheduleById(
      @PathParam("id")
      @Parameter(description = "Id of the project schedule.")
      String id,
      @RequestBody(description = "Updated Configuration", required = true,
          content = { @Content(mediaType = "application/xml",
              schema = @Schema(implementation = ScheduleChangeRequest.class)),
              @Content(mediaType = "application/json",
              schema = @Schema(implementation = ScheduleChangeRequest.class))})
      ScheduleChangeRequest changeRequest) {

    try {
      ScheduleUpdate scheduleUpdate = new ScheduleUpdate();
      // The schedule id always comes from the path, so the body cannot choose which schedule is
      // updated.
      scheduleUpdate.setId(UUID.fromString(id));

      // Cron executions by expression and by configuration are passed on together; the controller
      // tells them apart by their runtime type.
      scheduleUpdate.setCronExecutions(changeRequest.getCronExecutions());

      // Startup executions are copied from the request unchanged, as the cron executions are.
      scheduleUpdate.setStartupExecutions(changeRequest.getStartupExecutions());
      controller.updateSchedules(scheduleUpdate);
    } catch (ConfigurationModificationException | WrongExpressionException e) {
      // Both checked failures give the same 500 with no body, and the exception's detail is not
      // sent to the client.
      return Response.status(500).build();
    }

    // Success is a 200 with no entity, and the updated schedule is not returned.
    return Response.ok().build();
  }

}
