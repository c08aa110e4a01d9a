package de.lanritro.x4.plugins.httpstarter.exception;

import java.io.IOException;

import jakarta.servlet.http.HttpServletResponse;

/**
 * Raised when the container refuses to read a request body that exceeds its size limit.
 * makeResponse answers with 413.
 */
public class RequestTooBigException extends Exception {
	private static final long serialVersionUID = 6571932604286105331L;

	public RequestTooBigException() {
		super("The request is larger than the server accepts.");
	}

	public void makeResponse(HttpServletResponse response) throws IOException {
		response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, getMessage());
	}
}
