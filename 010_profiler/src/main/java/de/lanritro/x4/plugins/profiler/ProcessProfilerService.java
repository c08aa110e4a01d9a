/*
 * Serves process profiling data over JAX-RS under the "profiler" path, in XML or JSON. It requires
 * authentication and one of two listed privileges. POST processes returns the executions matching
 * a query body. GET processes/{id} returns the detail of one execution. Both delegate to the
 * implementation held by the lookup at call time.
 */
package de.lanritro.x4.plugins.profiler;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.api.AuthorizationRequired;
import de.lanritro.x4.core.api.JaxrsPlugin;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Optional;
import java.util.UUID;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("profiler")
@Tag(name = "Process Profiler", description = "List all Process steps and execution times and get detailed information for a specific Process.")
@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
@AuthenticationRequired
@AuthorizationRequired(oneOfPrivileges = { "x4_dev_access", "x4_admin_access" })
@SecurityScheme(name = "basicAuth", type = SecuritySchemeType.HTTP, scheme = "bearer", bearerFormat = "JWT")
@SecurityRequirement(name = "basicAuth")
@JaxrsPlugin
public class ProcessProfilerService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessProfilerService.class);

	@Operation(summary = "Returns a list of processes", responses = {
			@ApiResponse(description = "The processes", content = { @Content(mediaType = MediaType.APPLICATION_XML, schema = @Schema(implementation = ProcessExecutions.class)),
					@Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ProcessExecutions.class)) }) })
	@POST
	@Path("processes")
	public ProcessExecutions postProcessExecutionsQuery(ProcessAnalysingQuery filter)
	{
		// The query body goes to the active implementation unchanged, so filtering rules are
		// entirely that implementation's.
		return ProcessAnalysingLookup.INSTANCE.getProcessAnalysing().getProcesses(filter);
	}

	@GET
	@Operation(summary = "Returns process detail for given id")
	@Path("processes/{id}")
	public Response getProcessExecutions(@PathParam(value = "id") String id)
	{
		try
		{
			Optional<ProcessInformation> processDetails = ProcessAnalysingLookup.INSTANCE.getProcessAnalysing().findProcessDetails(UUID.fromString(id));
			if (processDetails.isPresent())
			{
				return Response.ok(processDetails.get()).build();
			}
		}
		catch (IllegalArgumentException e)
		{
			LOGGER.error(e.getMessage(), e);
		}

		return Response.status(404).build();
	}

}
