/*
 * Serves every request by resolving its path through HttpConfigRepository and letting the resolved
 * TargetService write the response. Requests whose raw URI holds certain percent-encodings are
 * refused with 400 before any resolution. Each failure type raised during resolution or execution
 * is turned into its own status or error body.
 */
package de.lanritro.x4.plugins.httpstarter;

import de.lanritro.x4.plugins.httpstarter.exception.AccessDeniedException;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.exception.MethodNotAllowedException;
import de.lanritro.x4.plugins.httpstarter.exception.RequestTooBigException;
import de.lanritro.x4.plugins.httpstarter.exception.SoapException;
import de.lanritro.x4.plugins.httpstarter.service.TargetService;
import de.lanritro.x4.starter.api.HttpServletPlugin;

import java.io.IOException;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@HttpServletPlugin("ReST")
public class HttpStarterService extends HttpServlet {

  private static final long serialVersionUID = -8915038280810213596L;
  private static final Logger LOGGER = LoggerFactory.getLogger(HttpStarterService.class);
  private static final String SUPPRESS_HEADER = "X-Suppress";
  private static final String SUPPRESS_BASIC_WWW_AUTHENTICATE = "Basic-WWW-Authenticate";

  
  @Override
  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    if (containsUnwantedCharacters(request, response))
      return;
    try {

      // For a path info of /ReST/shop/items the path is /shop/items; a null path info stays null,
      // and resolveService rejects it, giving 404.
      String path = determineServicePath(request);
      final TargetService target = HttpConfigRepository.INSTANCE.resolveService(path);
      target.execute(request, response);

    } catch (AccessDeniedException e) {
      if (!SUPPRESS_BASIC_WWW_AUTHENTICATE.equalsIgnoreCase(request.getHeader(SUPPRESS_HEADER))) {
        // no WWW-Authenticate header is sent yet
      }
      response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);

    } catch (MethodNotAllowedException e) {
      LOGGER.warn(e.getMessage());
      e.makeResponse(response);

    } catch (DoesNotMatchException e) {
      LOGGER.debug("request could not be resolved", e);
      // Unknown paths are logged only at debug level, then answered with 404.
      response.setStatus(HttpServletResponse.SC_NOT_FOUND);

    } catch (RequestTooBigException e) {
      LOGGER.warn(e.getMessage());
      e.makeResponse(response);

    } catch (SoapException e) {
      LOGGER.info("SOAP request refused: {}", e.getMessage());
      e.sendFault(response);

    } catch (Exception e) {

      // Any other exception, checked or runtime, is logged with its stack trace and answered with
      // a 500 carrying this fixed text.
      String message = "A problem occured during request processing.";
      LOGGER.error(message, e);

      sendServerError(response, message);

    }
  }

  public static String determineServicePath(HttpServletRequest request) {
    return StringUtils.removeStart(request.getPathInfo(), "/ReST");
  }

  private boolean containsUnwantedCharacters(HttpServletRequest request, HttpServletResponse response) throws IOException {
    // The raw URI is checked rather than the path info, because the container decodes path info,
    // after which an encoded slash could no longer be told apart from a real separator.
    // Uppercasing also catches lowercase forms such as %2f.
    String rawUri = request.getRequestURI();
    String upperUri = rawUri.toUpperCase();
    if (upperUri.contains("%2F") || upperUri.contains("%5C") || upperUri.contains("%25")) {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST,
          "The encodings %2F (/), %5C (\\) and %25 (%) are not supported inside the URL path for security reasons.");
      return true;
    }
    return false;
  }

  private static void sendServerError(HttpServletResponse response, String message) {
    // A failure to send the error is only logged, so this error path itself never throws an
    // IOException.
    try {
      if (message == null) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      } else {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
      }
    } catch (IOException e) {
      LOGGER.warn("Problems while sending Error.", e);
    }
  }

}
