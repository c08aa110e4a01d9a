/*
 * Acts as the JAX-RS mapper for every exception not caught by a more specific mapper, turning any
 * Throwable into an HTTP response.
 */
package de.lanritro.x4.core.rest;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class FallbackExceptionMapper implements ExceptionMapper<Throwable>
{
   private static final Logger LOGGER = LoggerFactory.getLogger(FallbackExceptionMapper.class);
   
   @Override
   public Response toResponse(Throwable ex)
   {
      // A WebApplicationException already carries its intended response, such as a 404, so that
      // response is returned as is and nothing is logged.
      if (ex instanceof WebApplicationException)
      {
         return ((WebApplicationException) ex).getResponse();
      }
      // Any other failure is logged with its stack trace and answered with a bare 500 and no body.
      LOGGER.error(ex.getMessage(), ex);
      return Response.serverError().build();
   }
}
