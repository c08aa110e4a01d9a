/*
 * JAX-RS provider that turns a ConfigurationModificationException thrown by a resource into a
 * plain-text HTTP response. The exception is logged at warn level, with its stack trace, before
 * the response is built.
 */
package de.lanritro.x4.core.rest;

import de.lanritro.x4.core.api.config.ConfigurationAccessDeniedException;
import de.lanritro.x4.core.api.config.ConfigurationAccessException;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers a refused configuration change: 403 when privileges are missing, 400 when the change
 * itself is invalid, else 500. The message is the body.
 */
@Provider
public class ConfigurationModificationExceptionMapper implements ExceptionMapper<ConfigurationModificationException>
{
   private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationModificationExceptionMapper.class);

   @Override
   public Response toResponse(ConfigurationModificationException ex)
   {
      LOGGER.warn(ex.getMessage(), ex);
      Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
      // The denied check comes first. If ConfigurationAccessDeniedException extends
      // ConfigurationAccessException, swapping the order would answer denied access with 400
      // instead of 403.
      if (ex instanceof ConfigurationAccessDeniedException) {
         status = Response.Status.FORBIDDEN;
      } else if (ex instanceof ConfigurationAccessException) {
         status = Response.Status.BAD_REQUEST;
      }
      // The exception message becomes the body as given, so a null message leaves the response
      // without text.
      return Response.status(status).type(MediaType.TEXT_PLAIN).entity(ex.getMessage()).build();
   }
}
