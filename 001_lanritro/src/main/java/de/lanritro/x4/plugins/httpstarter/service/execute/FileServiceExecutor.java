/*
 * Serves one project file for GET requests, locating it by filling the service's path template.
 * execute rejects other methods, lets determinePath replace the template's <name> placeholders
 * with values from the Variable and Remainder parts of the matched URL, then opens the file
 * through a resource URL (xstore: or x4db:) or as a project path. A found file gets cache headers,
 * a content type by file ending and a byte copy; failures end in documentNotFound with the same
 * cache timeout.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.integration.util.StreamUtil;
import de.lanritro.x4.core.api.ProjectResource;
import de.lanritro.x4.plugins.httpstarter.HttpStarter;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.api.model.FileService;
import de.lanritro.x4.plugins.httpstarter.api.model.Remainder;
import de.lanritro.x4.plugins.httpstarter.api.model.Variable;
import de.lanritro.x4.plugins.httpstarter.exception.AccessDeniedException;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.exception.MethodNotAllowedException;
import de.lanritro.x4.server.project.ProjectPath;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileServiceExecutor extends ServiceExecutor {

	private static final Logger LOGGER = LoggerFactory.getLogger(FileServiceExecutor.class);
	/**
	 * Keys are lower-case endings; an ending missing here leaves the content type unset.
	 */
	private static final Map<String, String> SUFFIX_CONTENTTYPE = new HashMap<>();
	static {
		SUFFIX_CONTENTTYPE.put("txt", "text/plain");
		SUFFIX_CONTENTTYPE.put("html", "text/html");
		SUFFIX_CONTENTTYPE.put("htm", "text/html");
		SUFFIX_CONTENTTYPE.put("csv", "text/comma-separated-values");
		SUFFIX_CONTENTTYPE.put("tsv", "text/tab-separated-values");
		SUFFIX_CONTENTTYPE.put("css", "text/css");
		SUFFIX_CONTENTTYPE.put("js", "text/javascript");
		SUFFIX_CONTENTTYPE.put("xml", "text/xml");
		SUFFIX_CONTENTTYPE.put("png", "image/png");
		SUFFIX_CONTENTTYPE.put("gif", "image/gif");
		SUFFIX_CONTENTTYPE.put("jpg", "image/jpeg");
		SUFFIX_CONTENTTYPE.put("jpeg", "image/jpeg");
		SUFFIX_CONTENTTYPE.put("svg", "image/svg+xml");
		SUFFIX_CONTENTTYPE.put("pdf", "application/pdf");
		SUFFIX_CONTENTTYPE.put("zip", "application/zip");
		SUFFIX_CONTENTTYPE.put("xhtml", "application/xhtml+xml");
		SUFFIX_CONTENTTYPE.put("json", "application/json");
		SUFFIX_CONTENTTYPE.put("ico", "image/x-icon");
		SUFFIX_CONTENTTYPE.put("icon", "image/x-icon");
	}
	private FileService node;
	private HttpStarter starter;

	public FileServiceExecutor(FileService node, HttpStarter starter) {
		this.node = node;
		this.starter = starter;
	}

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, List<PathPart> pathParts)
			throws AccessDeniedException, MethodNotAllowedException, IOException, DoesNotMatchException {
		// Compared ignoring case, so "get" passes too; every other method gets a 405 naming only
		// GET.
		if (!request.getMethod().equalsIgnoreCase("get")) {
			throw new MethodNotAllowedException(request, "GET");
		}

		final Optional<String> path = determinePath(pathParts);
		if (!path.isPresent()) {
			documentNotFound(response, getCacheTimeout());
			return;
		}

		final ProjectResource input;
		if (path.get().startsWith("xstore:") || path.get().startsWith("x4db:")) {
			try {
				input = starter.getProcessBuilderFactory().newResourceBuilder().buildFromUrl(path.get());
			} catch (URISyntaxException e) {
				LOGGER.error("invalid process url", e);
				documentNotFound(response, getCacheTimeout());
				return;
			}
		} else {
			input = starter.getProcessBuilderFactory().newResourceBuilder()
					.withPath(new ProjectPath(false, path.get())).build();
		}

		// read opens the stream before any header is set here, so a file that cannot be opened
		// goes to documentNotFound with no content type added.
		try (final InputStream is = input.read()) {
			addCacheHeaders(response, getCacheTimeout());
			addContentType(response, input.getPath());
			request.setAttribute("doGzip", false);
			StreamUtil.streamCopy(is, response.getOutputStream());
		} catch (IOException e) {
			LOGGER.info(e.getMessage(), e);
			documentNotFound(response, getCacheTimeout());
		}
	}

	private long getCacheTimeout() {
		// 10 hours, that is 36000 seconds, for found and not-found responses alike.
		return TimeUnit.HOURS.toSeconds(10);
	}

	private void addContentType(HttpServletResponse response, ProjectPath path) {
		// The ending is lower-cased before lookup, so upper-case endings match the same entries.
		Optional.ofNullable(SUFFIX_CONTENTTYPE.get(path.getFileEnding().toLowerCase()))
				.ifPresent(response::setContentType);
	}

	@VisibleForTesting
	protected Optional<String> determinePath(List<PathPart> pathParts) {
		final Map<String, String> variables = new HashMap<>();
		for (final PathPart part : pathParts) {
			if ((part.getNode() instanceof Variable || part.getNode() instanceof Remainder)) {
				// A value with a ".." segment, split at "/" or "\" and ignoring surrounding
				// spaces, makes the whole lookup return empty at once.
				if (containsParentSegment(part.getValue())) {
					return Optional.empty();
				}
				// Parts sharing a node name are joined with "/": two parts named rest with values
				// "img" and "logo.png" give "img/logo.png".
				variables.merge(part.getNode().getName(), part.getValue(), (v1, v2) -> v1 + "/" + v2);
			}
		}

		// Template "/files/<name>" with name "a.txt" becomes "files/a.txt", since the leading
		// slash is removed first.
		final String template = StringUtils.removeStart(node.getPath(), "/");
		String path = template;
		for (final Map.Entry<String, String> variable : variables.entrySet()) {
			path = path.replace("<" + variable.getKey() + ">", variable.getValue());
		}
		// A leftover "<" means a placeholder had no matching part, or a value itself held "<"; no
		// path is returned either way.
		if (path.contains("<")) {
			return Optional.empty();
		}
		// A value that changes whether the path is a resource URL is refused: template "<f>" with
		// f = "x4db:a" gives empty.
		if (isResourceUrl(path) != isResourceUrl(template)) {
			return Optional.empty();
		}
		return Optional.of(path);
	}

	private static boolean isResourceUrl(String path) {
		return path.startsWith("xstore:") || path.startsWith("x4db:");
	}

	private static boolean containsParentSegment(String value) {
		if (value == null) {
			return false;
		}
		for (final String segment : value.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				return true;
			}
		}
		return false;
	}
}
