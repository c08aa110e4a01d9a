/*
 * Base class for executors that handle a request together with its matched path parts, with shared
 * helpers for not-found responses and cache headers.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute;

import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.exception.AccessDeniedException;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.exception.MethodNotAllowedException;
import de.lanritro.x4.plugins.httpstarter.exception.RequestTooBigException;
import de.lanritro.x4.plugins.httpstarter.exception.SoapException;

import java.io.IOException;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public abstract class ServiceExecutor {
	/**
	 * Sets 404 along with the cache headers, so a not-found answer can itself be cached for
	 * durationSeconds.
	 */
	protected void documentNotFound(HttpServletResponse response, long durationSeconds) {
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		addCacheHeaders(response, durationSeconds);
	}

	protected void addCacheHeaders(HttpServletResponse response, long durationSeconds) {
		if (durationSeconds <= 0) {
			response.addHeader("Pragma", "no-cache");
			// no-cache and max-age=0 have the same effect,
			// so we add both values here.
			response.addHeader("Cache-Control", "max-age=0, no-cache, no-store");
			response.addDateHeader("Expires", System.currentTimeMillis());
		} else {
			response.addHeader("Cache-Control", "private, max-age=" + durationSeconds);
			response.addDateHeader("Expires", System.currentTimeMillis() + durationSeconds * 1000);
		}

	}

	/**
	 * Subclasses handle the request for the given path parts and report access, method, matching,
	 * SOAP and size failures through the declared exceptions.
	 */
	public abstract void execute(HttpServletRequest request, HttpServletResponse response, List<PathPart> pathParts)
			throws AccessDeniedException, MethodNotAllowedException, IOException, DoesNotMatchException, SoapException, RequestTooBigException;
}
