/*
 * Serves REST endpoints under "parameters" for runtime project parametrizations. They can list
 * parametrization ids, return one parametrization as a hierarchy or as a flat list, read or
 * replace a single value as plain text, and patch several values at once. Every endpoint first
 * calls createProjectParametrizationController, which resolves the authenticated user and builds a
 * fresh controller whose access control depends on that user's roles. The controller does each
 * lookup or change. The endpoint methods only wrap its result in a response, or return 204 after a
 * change. Nothing but the user lookup helper is kept between calls.
 */
package de.lanritro.x4.core.parameter.runtime;

import de.lanritro.x4.auth.api.AuthenticatedUser;
import de.lanritro.x4.auth.api.AuthenticatedUserLookup;
import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.config.JaxrsConfigurationPlugin;
import de.lanritro.x4.core.api.parameter.runtime.ProjectParametrizationIdsResponse;
import de.lanritro.x4.core.api.parameter.runtime.ReducedRuntimeParameter;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeProjectParametrization;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeProjectParametrizationAsList;
import de.lanritro.x4.core.api.rest.PATCH;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.Map;
import java.util.UUID;

/**
 * XML and JSON are the class-wide media types. The two single-value endpoints override them with
 * text/plain on their own methods.
 */
@Path("parameters")
@Tag(name = "Project Parameter Management", description = "Access or update project parameters.")
@Consumes({"application/xml", "application/json" })
@Produces({"application/xml", "application/json" })
@AuthenticationRequired
@SecurityScheme(name = "basicAuth", type = SecuritySchemeType.HTTP, scheme = "bearer", bearerFormat = "JWT")
@SecurityRequirement(name = "basicAuth")
@JaxrsConfigurationPlugin
public class ProjectParametrizationService {

  @Context
  private HttpServletRequest request;

  // One lookup helper per resource instance, used by every endpoint through
  // createProjectParametrizationController to find the current user.
  private final AuthenticatedUserLookup authenticatedUserLookup = new AuthenticatedUserLookup();

  @Operation(summary = "Returns a list of project parametrization ids.",
      responses = @ApiResponse(description = "List of project parametrization ids",
          content = {
              @Content(mediaType = "application/xml", schema = @Schema(implementation = ProjectParametrizationIdsResponse.class)),
              @Content(mediaType = "application/json", schema = @Schema(implementation = ProjectParametrizationIdsResponse.class))
          }))
  @GET
  public ProjectParametrizationIdsResponse getProjectParametrizations() {
    // A new controller per request keeps the access decision tied to the user of this request
    // rather than an earlier one.
    ProjectParametrizationController controller = createProjectParametrizationController();
    return controller.getProjectParametrization();
  }

  @Operation(summary = "Returns the hierarchical project parametrization for the given id.",
      responses = {
          @ApiResponse(description = "The project parametrization structure",
              content = {
                  @Content(mediaType = "application/xml", schema = @Schema(implementation = RuntimeProjectParametrization.class)),
                  @Content(mediaType = "application/json", schema = @Schema(implementation = RuntimeProjectParametrization.class))
              }),
        @ApiResponse(description = "Not found", responseCode = "404")
      })
  @GET
  @Path("structured/{id}")
  public Response getProjectParametrizationById(
      @Parameter(description = "Id of the project parametrization.") @PathParam("id") UUID id) {
    ProjectParametrizationController controller = createProjectParametrizationController();
    // The controller's result is sent with status 200 as it is; this method makes no check of its
    // own for an absent parametrization.
    return Response.ok(controller.findProjectParametrizationById(id)).build();
  }

  @Operation(summary = "Returns the project parametrization for the given id.",
      responses = {
          @ApiResponse(description = "The project parametrization",
              content = {
                  @Content(mediaType = "application/xml", schema = @Schema(implementation = RuntimeProjectParametrizationAsList.class)),
                  @Content(mediaType = "application/json", schema = @Schema(implementation = RuntimeProjectParametrizationAsList.class))
              }),
        @ApiResponse(description = "Not found", responseCode = "404")
      })
  @GET
  @Path("/{id}")
  public Response getPlain(
      @Parameter(description = "Id of the project parametrization.") @PathParam("id") UUID id) {
    ProjectParametrizationController controller = createProjectParametrizationController();
    // Same lookup that getPlainParameer uses, returned here in full in the flat list form.
    return Response.ok(controller.findProjectParametersById(id)).build();
  }

  @Operation(summary = "Returns the parameter value for the given parameter name and project parametrization id.",
      responses = {
          @ApiResponse(description = "The parameter value", content = @Content(mediaType = "text/plain")),
          @ApiResponse(description = "Not found", responseCode = "404")
      })
  @Produces("text/plain")
  @GET
  @Path("/{id}/{parameterCompleteName}")
  public Response getPlainParameer(
      @Parameter(description = "Id of the project parametrization.") @PathParam("id") UUID id,
      @Parameter(description = "Complete name of the project parameter.") @PathParam("parameterCompleteName") String parameterName) {
    ProjectParametrizationController controller = createProjectParametrizationController();

    // The whole flat map of the parametrization is built, and one entry is picked from it, keyed
    // by the complete name exactly as given in the path.
    Map<String, String> parameters = controller.findProjectParametersById(id).getCompleteParameterMap();

    // Uses containsKey rather than a null check on get, so an absent name gives 404 while a name
    // present with a null value would still give 200.
    if (parameters.containsKey(parameterName)) {
      return Response.ok(parameters.get(parameterName)).build();
    } else {
      return Response.status(Response.Status.NOT_FOUND).build();
    }
  }

  @Operation(summary = "Update the project parameter for the given parameter name and project parametrization id.",
      responses = {
          @ApiResponse(description = "Ok", responseCode = "204"),
          @ApiResponse(description = "Forbidden", responseCode = "403"),
          @ApiResponse(description = "Not found", responseCode = "404")
      })
  @Consumes("text/plain")
  @PUT
  @Path("/{id}/{parameterCompleteName}")
  public Response updatePlainParameer(
      @Parameter(description = "Id of the project parametrization.") @PathParam("id") UUID id,
      @Parameter(description = "Complete name of the project parameter.") @PathParam("parameterCompleteName") String parameterName,
      @io.swagger.v3.oas.annotations.parameters.RequestBody(description = "New project parameter value", required = true, content = @Content(mediaType = "text/plain")) String value) throws ConfigurationModificationException {
    ProjectParametrizationController controller = createProjectParametrizationController();

    // Name and new value travel together as one ReducedRuntimeParameter. A
    // ConfigurationModificationException from the controller leaves this method, and no 204 is
    // sent.
    controller.updateProjectParameter(id, new ReducedRuntimeParameter(parameterName, value));

    // Success returns 204 with an empty body, as documented for this operation.
    return Response.noContent().build();
  }

  @Operation(summary = "Update the project parameters for the given project parametrization id.",
      responses = {
          @ApiResponse(description = "Ok", responseCode = "204"),
          @ApiResponse(description = "Forbidden", responseCode = "403"),
          @ApiResponse(description = "Not found", responseCode = "404")
      })
  @PATCH
  @Path("/{id}")
  public Response updateProjectParameters(
      @Parameter(description = "Id of the project parametrization.") @PathParam("id") UUID id,
      @io.swagger.v3.oas.annotations.parameters.RequestBody(description = "Project parameters to update", required = true,
          content = {
              @Content(mediaType = "application/xml", schema = @Schema(implementation = RuntimeProjectParametrizationAsList.class)),
              @Content(mediaType = "application/json", schema = @Schema(implementation = RuntimeProjectParametrizationAsList.class))
          })
          RuntimeProjectParametrizationAsList patchProjectParameters) throws ConfigurationModificationException {

    ProjectParametrizationController controller = createProjectParametrizationController();
    
    // The parsed request body goes to the controller unchanged. As with the single-value update, a
    // ConfigurationModificationException propagates and skips the 204 below.
    controller.patchProjectParametrization(id, patchProjectParameters);
    return Response.status(Response.Status.NO_CONTENT).build();
  }

  // Chooses the access control for the request. An exact "x4_admin_access" entry among the user's
  // roles selects ProjectParameterAccessControl.ALWAYS_TRUE; any other role list goes to
  // RoleBasedAccessControl, which matches those roles against each parameter's and group's access
  // rights. The user lookup runs before any endpoint touches data, so every endpoint depends on it
  // succeeding.
  private ProjectParametrizationController createProjectParametrizationController() {
    AuthenticatedUser user = authenticatedUserLookup.getAuthenticatedUserOrThrow();
    if (user.getAssociatedRoles().contains("x4_admin_access")) {
      return new ProjectParametrizationController(ProjectParameterAccessControl.ALWAYS_TRUE);
    } else {
      // RoleBasedAccessControl copies this list before adding its default role, so the user's own
      // role list is left as it is.
      return new ProjectParametrizationController(new RoleBasedAccessControl(user.getAssociatedRoles()));
    }
  }
}
