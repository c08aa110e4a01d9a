package de.lanritro.x4.core.rest;

import de.lanritro.x4.core.api.config.ConfigurationNotFoundException;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

/**
 * Answers a request for a configuration that does not exist with 404. The message is the body.
 */
@Provider
public class ConfigurationNotFoundExceptionMapper implements ExceptionMapper<ConfigurationNotFoundException>
{
   @Override
   public Response toResponse(ConfigurationNotFoundException ex)
   {
      return Response.status(Response.Status.NOT_FOUND).type(MediaType.TEXT_PLAIN).entity(ex.getMessage()).build();
   }
}
