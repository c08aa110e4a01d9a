/*
 * Request reads go straight to the ContainerRequestContext. The response side collects the status,
 * headers and body in a ResponseBuilder until end or sendError. It then aborts the request with
 * the built response and calls finishResponse, which the filter checks through isResponseFinished.
 * Each facade wraps one request.
 */
package de.lanritro.x4.auth.keycloak.filter.jaxrs;

import de.lanritro.x4.auth.api.X4HttpRequest;
import de.lanritro.x4.auth.keycloak.BaseX4HttpFacade;
import de.lanritro.x4.auth.keycloak.BaseX4HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.SecurityContext;

import org.keycloak.adapters.spi.AuthenticationError;
import org.keycloak.adapters.spi.HttpFacade;
import org.keycloak.adapters.spi.LogoutError;

/**
 * Keycloak's view of a JAX-RS request: the request is also the X4HttpRequest the config resolver
 * reads, and ending the response aborts the request with the status and headers set on it.
 */
public class X4JaxrsHttpFacade extends BaseX4HttpFacade {

	private final ContainerRequestContext requestContext;
	/**
	 * Created once per facade, so getRequest and getX4HttpRequest return the same instance and
	 * marks set by the resolver are seen by the filter.
	 */
	private final JaxrsRequest request = new JaxrsRequest();
	private final JaxrsResponse response = new JaxrsResponse();

	public X4JaxrsHttpFacade(ContainerRequestContext requestContext) {
		this.requestContext = requestContext;
	}

	@Override
	public JaxrsRequest getRequest() {
		return request;
	}

	@Override
	public HttpFacade.Response getResponse() {
		return response;
	}

	@Override
	public X4HttpRequest getX4HttpRequest() {
		return request;
	}

	public class JaxrsRequest extends BaseX4HttpRequest implements HttpFacade.Request {

		@Override
		public String getMethod() {
			return requestContext.getMethod();
		}

		@Override
		public String getURI() {
			// This is the full request URI, query string included.
			return requestContext.getUriInfo().getRequestUri().toString();
		}

		@Override
		public String getRelativePath() {
			// This is the path relative to the application's base URI, decoded as UriInfo returns
			// it by default.
			return requestContext.getUriInfo().getPath();
		}

		@Override
		public boolean isSecure() {
			return requestContext.getSecurityContext().isSecure();
		}

		@Override
		public String getFirstParam(String param) {
			// Only query parameters are looked at; the entity body is not parsed for form values.
			return getQueryParamValue(param);
		}

		@Override
		public String getQueryParamValue(String param) {
			// getFirst returns null when the parameter is absent.
			return requestContext.getUriInfo().getQueryParameters().getFirst(param);
		}

		@Override
		public HttpFacade.Cookie getCookie(String cookieName) {
			jakarta.ws.rs.core.Cookie cookie = requestContext.getCookies().get(cookieName);
			return cookie == null ? null
					: new HttpFacade.Cookie(cookie.getName(), cookie.getValue(), cookie.getVersion(), cookie.getDomain(), cookie.getPath());
		}

		@Override
		public String getHeader(String name) {
			return requestContext.getHeaderString(name);
		}

		@Override
		public List<String> getHeaders(String name) {
			// The header map returns null, not an empty list, when the header is absent.
			return requestContext.getHeaders().get(name);
		}

		@Override
		public InputStream getInputStream() {
			return requestContext.getEntityStream();
		}

		@Override
		public InputStream getInputStream(boolean buffered) {
			// The buffered flag is ignored; both overloads return the same entity stream.
			return requestContext.getEntityStream();
		}

		@Override
		public String getRemoteAddr() {
			// not known to a JAX-RS filter
			return null;
		}

		@Override
		public void setError(AuthenticationError error) {
			// The error is kept as a request property under the class name, so later filters or
			// resources can read it.
			requestContext.setProperty(AuthenticationError.class.getName(), error);
		}

		@Override
		public void setError(LogoutError error) {
			requestContext.setProperty(LogoutError.class.getName(), error);
		}

		@Override
		public Optional<SecurityContext> getSecurityContext() {
			return Optional.ofNullable(requestContext.getSecurityContext());
		}

		@Override
		public void setSecurityContext(SecurityContext securityContext) {
			requestContext.setSecurityContext(securityContext);
		}

		@Override
		public Optional<ContainerRequestContext> getJaxrsRequest() {
			return Optional.of(requestContext);
		}

		@Override
		public Optional<HttpServletRequest> getServletRequest() {
			return Optional.empty();
		}
	}

	private class JaxrsResponse implements HttpFacade.Response {

		/**
		 * The builder starts at 200, so an end without a setStatus call aborts with 200.
		 */
		private final jakarta.ws.rs.core.Response.ResponseBuilder builder = jakarta.ws.rs.core.Response.status(200);
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();

		@Override
		public void setStatus(int status) {
			builder.status(status);
		}

		@Override
		public void addHeader(String name, String value) {
			builder.header(name, value);
		}

		@Override
		public void setHeader(String name, String value) {
			// Passing null to header removes any earlier values, so the second call leaves exactly
			// one value.
			builder.header(name, null).header(name, value);
		}

		@Override
		public void resetCookie(String name, String path) {
			// a bearer token request sets no cookies
		}

		@Override
		public void setCookie(String name, String value, String path, String domain, int maxAge, boolean secure, boolean httpOnly) {
			// a bearer token request sets no cookies
		}

		@Override
		public OutputStream getOutputStream() {
			// Writes are kept in memory and become the entity only when end runs.
			return body;
		}

		@Override
		public void sendError(int code) {
			builder.status(code);
			end();
		}

		@Override
		public void sendError(int code, String message) {
			// If the body stream was also written, end replaces this message entity with the body
			// bytes.
			builder.status(code).entity(message);
			end();
		}

		@Override
		public void end() {
			// An empty body leaves any entity set by sendError in place.
			if (body.size() > 0) {
				builder.entity(body.toByteArray());
			}
			// abortWith stops the request before it reaches the resource, and later filters do not
			// run.
			requestContext.abortWith(builder.build());
			finishResponse();
		}
	}
}
