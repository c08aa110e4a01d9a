/*
 * Runs a process for an HTTP request. The input handler turns the request, path parts and realm
 * into a document that becomes the process input. The process is built from a project path or a
 * repository URL, executed, and its result handed to the output handler. When placeholders are
 * enabled, request data (parameters, headers, bearer token, method, path, addresses, ports, path
 * variables, remainder and realm) is collected into a map whose keys carry a REQUEST_ prefix, and
 * each entry is passed to the builder as a constant placeholder. Repository connection parameters
 * are set before execution and cleared afterwards on every path.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute;

import de.lanritro.integration.urlhandlers.xstore.X4RepositoryConnectionParameters;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.core.api.Process;
import de.lanritro.x4.core.api.ProcessResult;
import de.lanritro.x4.plugins.httpstarter.HttpStarter;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.api.model.Remainder;
import de.lanritro.x4.plugins.httpstarter.api.model.Variable;
import de.lanritro.x4.plugins.httpstarter.exception.RequestTooBigException;
import de.lanritro.x4.plugins.httpstarter.exception.SoapException;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.InputHandler;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.OutputHandler;
import de.lanritro.x4.server.project.ProjectPath;
import de.lanritro.x4.starter.api.ProcessBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessViaHttpExecutor {
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessViaHttpExecutor.class);

	/**
	 * Compared against the trimmed, lower-cased Authorization header, so the scheme matches in any
	 * case; the trailing space is part of what gets cut off.
	 */
	private static final String AUTHORIZATION_HEADER_BEARER = "bearer ";
	private static final String HTTP_REQUEST_PLACEHOLDER_PREFIX = "REQUEST_";
	private static final String PARAMETER_PREFIX = "PARAMETER_";
	private static final String HEADER_PREFIX = "HEADER_";
	private static final String REMOTE_PREFIX = "REMOTE_";
	private static final String LOCAL_PREFIX = "LOCAL_";
	private static final String SERVER_PREFIX = "SERVER_";
	private static final String USER = "USER";
	private static final String NAME = "NAME";
	private static final String PORT = "PORT";
	private static final String ADDRESS = "ADDRESS";
	private static final String METHOD = "METHOD";
	private static final String SCHEME = "SCHEME";
	private static final String REALM_PARAM = "REALM";
	private static final String PATH = "PATH";
	private static final String FULL_PATH = "FULL_PATH";
	private static final String BEARER_TOKEN = "BEARER_TOKEN";
	private static final String REQUEST_TOO_BIG_ERROR_CODE = "UT000020";
	/**
	 * Prefixes, checked after REQUEST_ is added, for keys whose repeated values are joined into
	 * one space-separated string instead of overwriting each other.
	 */
	private static final List<String> SUPPORT_STRING_ARRAYS = Collections.unmodifiableList(
			Arrays.asList("REQUEST_PARAMETER",
					"REQUEST_HEADER",
					"REQUEST_VARIABLE"));

	private HttpStarter starter;

	public ProcessViaHttpExecutor(HttpStarter starter) {
		this.starter = starter;
	}

	public void executeProcess(HttpServletRequest request, HttpServletResponse response, String processLocation, List<PathPart> pathParts, InputHandler inputProcessor,
			OutputHandler outputProcessor, String realm, boolean placeholdersEnabled) throws IOException, RequestTooBigException {
		try {
			X4Document input = inputProcessor.prepareInput(request, pathParts, realm);
			ProcessBuilder builder = starter.getProcessBuilderFactory().newProcessBuilder().withInput(input.getAsInputStream());

			Process process;
			// Locations using the xstore: or x4db: scheme are resolved as repository URLs;
			// anything else is treated as a project path.
			if (!processLocation.startsWith("xstore:") && !processLocation.startsWith("x4db:")) {
				ProjectPath processPath = new ProjectPath(false, processLocation);
				process = builder.withProcessPath(processPath).build();
			} else {
				process = builder.buildFromUrl(processLocation);
			}

			if (placeholdersEnabled) {
				createHttpRequestPlaceholders(request, pathParts, realm).forEach(builder::withConstantPlaceholder);
			}

			// Connection parameters come from the process's repository before it runs; the finally
			// block clears them whether execution succeeds, throws or sends a fault.
			X4RepositoryConnectionParameters.setURLParameters(process.getRepository());

			ProcessResult result = process.execute();
			outputProcessor.processResult(result, request, response);
		} catch (SoapException e) {
			// SOAP failures are answered with a fault rather than the generic 500.
			e.sendFault(response);
		} catch (Exception e) {
			// The error code may appear anywhere in the message and becomes RequestTooBigException
			// for the caller. Any other failure is logged and answered with 500.
			if (e.getMessage() != null && e.getMessage().contains(REQUEST_TOO_BIG_ERROR_CODE)) {
				throw new RequestTooBigException();
			} else {
				LOGGER.error("A problem occured while trying to execute a process.", e);
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			X4RepositoryConnectionParameters.clear();
		}
	}

	/**
	 * Request data goes in first, then path parts, then the realm; every key gains the REQUEST_
	 * prefix inside addHttpRequestPlaceholder.
	 */
	private Map<String, String> createHttpRequestPlaceholders(HttpServletRequest request, List<PathPart> pathParts, String realm) {
		Map<String, String> parameters = new HashMap<>();
		extractRequest(parameters, request);
		extractPathParts(parameters, pathParts);
		addHttpRequestPlaceholder(parameters, REALM_PARAM, realm);
		return parameters;
	}

	/**
	 * Each Variable part becomes its own Variable_<name> entry. All Remainder parts are merged
	 * into one entry named after the first Remainder node, with values joined by slashes, so
	 * values a and b give a/b. No remainder entry is added when there is no Remainder part.
	 */
	private void extractPathParts(Map<String, String> parameters, List<PathPart> pathParts) {
		String remainderIdentifier = null;
		StringBuilder remainderValue = new StringBuilder();
		for (PathPart pathPart : pathParts) {
			if (pathPart.getNode() instanceof Remainder) {
				if (remainderIdentifier == null) {
					remainderIdentifier = Remainder.class.getSimpleName() + "_" + pathPart.getNode().getName();
				}
				if (remainderValue.length() > 0) {
					remainderValue.append("/");
				}
				remainderValue.append(pathPart.getValue());
			} else if (pathPart.getNode() instanceof Variable) {
				addHttpRequestPlaceholder(parameters, Variable.class.getSimpleName() + "_" + pathPart.getNode().getName(), pathPart.getValue());
			}
		}
		if (remainderIdentifier != null) {
			addHttpRequestPlaceholder(parameters, remainderIdentifier, remainderValue.toString());
		}
	}

	private void extractRequest(Map<String, String> parameters, HttpServletRequest request) {
		request.getParameterMap().forEach((key, values) -> addHttpRequestPlaceholder(parameters, PARAMETER_PREFIX + key, Stream.of(values)));
		// Header names are upper-cased, so Accept becomes REQUEST_HEADER_ACCEPT, and every value
		// of a repeated header is appended.
		Collections.list(request.getHeaderNames()).forEach(header -> addHttpRequestPlaceholder(parameters, HEADER_PREFIX + header.toUpperCase(), Collections.list(request.getHeaders(header)).stream()));
		// The header is trimmed and its scheme compared without case, so "Bearer abc" yields abc;
		// a missing or non-bearer header falls back to an empty token, so this entry is still set.
		String token = Optional.ofNullable(request.getHeader("Authorization")).map(String::trim).filter(e -> e.toLowerCase().startsWith(AUTHORIZATION_HEADER_BEARER))
				.map(e -> e.substring(AUTHORIZATION_HEADER_BEARER.length())).orElse("");
		addHttpRequestPlaceholder(parameters, BEARER_TOKEN, token);

		addHttpRequestPlaceholder(parameters, METHOD, request.getMethod());
		addHttpRequestPlaceholder(parameters, SCHEME, request.getScheme());
		addHttpRequestPlaceholder(parameters, PATH, request.getRequestURI());
		addHttpRequestPlaceholder(parameters, FULL_PATH, request.getRequestURL().toString());

		addHttpRequestPlaceholder(parameters, REMOTE_PREFIX + ADDRESS, request.getRemoteAddr());
		addHttpRequestPlaceholder(parameters, REMOTE_PREFIX + PORT, request.getRemotePort());

		// Null values, such as a missing remote user, are skipped by addHttpRequestPlaceholder, so
		// no key is created for them.
		addHttpRequestPlaceholder(parameters, REMOTE_PREFIX + USER, request.getRemoteUser());
		addHttpRequestPlaceholder(parameters, LOCAL_PREFIX + ADDRESS, request.getLocalAddr());
		addHttpRequestPlaceholder(parameters, LOCAL_PREFIX + PORT, request.getLocalPort());
		addHttpRequestPlaceholder(parameters, SERVER_PREFIX + NAME, request.getServerName());
		addHttpRequestPlaceholder(parameters, SERVER_PREFIX + PORT, request.getServerPort());
	}

	private String prepareHttpRequestPlaceholderKey(String key) {
		return HTTP_REQUEST_PLACEHOLDER_PREFIX + key;
	}

	private void addHttpRequestPlaceholder(Map<String, String> map, String key, int value) {
		addHttpRequestPlaceholder(map, key, String.valueOf(value));
	}

	/**
	 * Null values are dropped. For keys matching SUPPORT_STRING_ARRAYS, spaces are encoded as %20
	 * and the value is appended to any earlier one with a space; other keys are simply
	 * overwritten. For example, parameter a with values "x y" and z gives REQUEST_PARAMETER_a =
	 * "x%20y z".
	 */
	private void addHttpRequestPlaceholder(Map<String, String> map, String key, String value) {
		key = prepareHttpRequestPlaceholderKey(key);

		if (value != null) {
			if (isStringArraySupported(key)) {
				// Escaping spaces first leaves the space as the only separator between joined
				// values.
				value = value.replace(" ", "%20");

				// if value exists
				if (map.containsKey(key)) {
					// Append existing value with space and the current value.
					// Multiple values are splitted by spaces.
					value = map.get(key) + " " + value;
				}
			}
			map.put(key, value);
		}
	}

	/**
	 * Each value goes through the String overload, so multi-valued entries accumulate there.
	 */
	private void addHttpRequestPlaceholder(Map<String, String> map, String key, Stream<String> values) {
		values.forEach(value -> addHttpRequestPlaceholder(map, key, value));
	}

	/**
	 * True when the already-prefixed name starts with any listed prefix; the reduce walks the list
	 * in order and ORs the matches.
	 */
	private static boolean isStringArraySupported(String parameterName) {
		return SUPPORT_STRING_ARRAYS.stream().reduce(false, (b, s) -> b || parameterName.startsWith(s), (a, b) -> a);
	}
}
