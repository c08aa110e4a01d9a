/*
 * Routes each request by the first path segment after the context path to a plugin servlet found
 * through StarterPluginHost. It creates, initialises and caches one instance per segment name.
 * init must run before service because it builds the matching pattern. destroy destroys every
 * cached servlet and empties the cache. URIs that don't match, and names with no usable servlet,
 * get a 404.
 */
package de.lanritro.x4.starter.servlet;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.starter.StarterPluginHost;
import de.lanritro.x4.starter.api.exception.NoStarterServletRegisteredException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DispatchServlet extends HttpServlet {
	private static final long serialVersionUID = 7165729040355266500L;

	private static final Logger LOGGER = LoggerFactory.getLogger(DispatchServlet.class);

	private final StarterPluginHost pluginHost = StarterPluginHost.INSTANCE;

	/**
	 * Keyed by segment name; computeIfAbsent on a ConcurrentHashMap means concurrent first
	 * requests for one name create a single instance.
	 */
	private final Map<String, HttpServlet> dispachedServlets = new ConcurrentHashMap<>();

	@VisibleForTesting
	Pattern dispatchPattern;

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Matcher uriMatcher = dispatchPattern.matcher(req.getRequestURI());
		if (uriMatcher.matches()) {
			final String dispatch = uriMatcher.group(1);
			try {
				HttpServlet resolvedServlet = resolveService(dispatch);
				resolvedServlet.service(req, resp);
			} catch (NoStarterServletRegisteredException e) {
				LOGGER.error("could not dispatch uri" + req.getRequestURI(), e);
				resp.sendError(404);
			}
		} else {
			LOGGER.error("could not dispatch uri: {}", req.getRequestURI());
			resp.sendError(404);
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		String contextPath = config.getServletContext().getContextPath();
		// With context path /app, the URI /app/chat/x matches and group 1 is chat.
		dispatchPattern = Pattern.compile(contextPath + "/(\\w+)/?\\??.*");
		super.init(config);
	}

	@Override
	public void destroy() {
		// Cached servlets are destroyed before the map is cleared, so none is dropped without its
		// destroy call.
		dispachedServlets.values().forEach(HttpServlet::destroy);
		dispachedServlets.clear();
		super.destroy();
	}

	private HttpServlet resolveService(String dispatch) {
		// If creation throws, no entry is stored, so the next request for that name tries again.
		return dispachedServlets.computeIfAbsent(dispatch, this::createServletInstance);
	}

	private HttpServlet createServletInstance(String name) {
		try {
			@SuppressWarnings("unchecked")
			Class<HttpServlet> servletClass = (Class<HttpServlet>) pluginHost.findServletClass(name)
					.orElseThrow(() -> new NoStarterServletRegisteredException(name));
			// Requires a public no-argument constructor.
			HttpServlet newInstance = servletClass.getConstructor().newInstance();
			
			// Initialised with this dispatcher's ServletConfig, so plugin servlets share its init
			// parameters and servlet context.
			newInstance.init(getServletConfig());
			
			return newInstance;
		} catch (ReflectiveOperationException | ServletException e) {
			// Reflection or init failures are rethrown as this exception, so service answers them
			// with 404 as well.
			throw new NoStarterServletRegisteredException(e.getMessage());
		}
	}
}
