package de.lanritro.x4.plugins.httpstarter.service.execute.iomode;

import de.lanritro.x4.core.api.ProcessResult;

import java.io.IOException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Status and headers must be set before the body is written, since the first write may commit the
 * response.
 */
public interface OutputHandler {


	/**
	 * Writes the final document to the response format.
	 * This method also allows influencing the headers and the HTTP status.
	 *
	 * @param result
	 *            result of the process to be sent to the response
	 * @param request
	 *            request to be answered
	 * @param response
	 *            response to receive the result
	 * @throws IOException
	 */
	void processResult(ProcessResult result, HttpServletRequest request, HttpServletResponse response) throws IOException;
}
