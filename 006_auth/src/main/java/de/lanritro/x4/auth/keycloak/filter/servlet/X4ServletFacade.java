/*
 * Keycloak's bearer and Basic authenticators read the request through ServletRequestFacade, which
 * takes HTTP data from the servlet request and X4 state from the wrapped X4 request. Marks set
 * through either view therefore land on the same object. The response facade writes straight to
 * the servlet response, and its end only calls finishResponse. getResponse builds a new response
 * facade on each call; this works because that facade keeps no state of its own.
 */
package de.lanritro.x4.auth.keycloak.filter.servlet;

import de.lanritro.x4.auth.api.X4HttpRequest;
import de.lanritro.x4.auth.keycloak.BaseX4HttpFacade;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.SecurityContext;

import org.keycloak.adapters.spi.AuthenticationError;
import org.keycloak.adapters.spi.HttpFacade;
import org.keycloak.adapters.spi.LogoutError;

/**
 * Keycloak's view of a servlet request and response. The request it gives is also the
 * X4HttpRequest passed in, so the configuration providers can read and mark it.
 */
public class X4ServletFacade extends BaseX4HttpFacade {

	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final X4HttpRequest x4Request;
	private final ServletRequestFacade requestFacade = new ServletRequestFacade();

	public X4ServletFacade(HttpServletRequest request, HttpServletResponse response, X4HttpRequest x4Request) {
		this.request = request;
		this.response = response;
		this.x4Request = x4Request;
	}

	@Override
	public HttpFacade.Request getRequest() {
		return requestFacade;
	}

	@Override
	public HttpFacade.Response getResponse() {
		// A new instance per call holds no state, so all calls write to the same servlet response.
		return new ServletResponseFacade();
	}

	@Override
	public X4HttpRequest getX4HttpRequest() {
		return x4Request;
	}

	private class ServletRequestFacade implements HttpFacade.Request, X4HttpRequest {

		@Override
		public String getMethod() {
			return request.getMethod();
		}

		@Override
		public String getURI() {
			StringBuffer url = request.getRequestURL();
			return request.getQueryString() == null ? url.toString() : url.append('?').append(request.getQueryString()).toString();
		}

		@Override
		public String getRelativePath() {
			// The context path is cut off the front: a URI of /app/api/x with context /app gives
			// /api/x.
			return request.getRequestURI().substring(request.getContextPath().length());
		}

		@Override
		public boolean isSecure() {
			return request.isSecure();
		}

		@Override
		public String getFirstParam(String param) {
			// getParameter also returns form fields from a POST body, so both methods see more
			// than the query string.
			return request.getParameter(param);
		}

		@Override
		public String getQueryParamValue(String param) {
			return request.getParameter(param);
		}

		@Override
		public HttpFacade.Cookie getCookie(String cookieName) {
			if (request.getCookies() != null) {
				for (jakarta.servlet.http.Cookie cookie : request.getCookies()) {
					if (cookie.getName().equals(cookieName)) {
						// The version is always given as 1, whatever the servlet cookie holds.
						return new HttpFacade.Cookie(cookie.getName(), cookie.getValue(), 1, cookie.getDomain(), cookie.getPath());
					}
				}
			}
			return null;
		}

		@Override
		public String getHeader(String name) {
			return request.getHeader(name);
		}

		@Override
		public List<String> getHeaders(String name) {
			// Collections.list turns the servlet's Enumeration into a List; a header that is
			// absent gives an empty list.
			return Collections.list(request.getHeaders(name));
		}

		@Override
		public InputStream getInputStream() {
			// The unbuffered call goes through the same path; the buffered flag has no effect.
			return getInputStream(false);
		}

		@Override
		public InputStream getInputStream(boolean buffered) {
			try {
				return request.getInputStream();
			} catch (IOException e) {
				// The Keycloak interface declares no IOException, so it is rethrown unchecked.
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public String getRemoteAddr() {
			return request.getRemoteAddr();
		}

		@Override
		public void setError(AuthenticationError error) {
			// The filter reads this attribute back under the same class-name key to build the
			// login-failure header.
			request.setAttribute(AuthenticationError.class.getName(), error);
		}

		@Override
		public void setError(LogoutError error) {
			request.setAttribute(LogoutError.class.getName(), error);
		}

		@Override
		public Optional<SecurityContext> getSecurityContext() {
			// Security context and all X4 state below go to the wrapped X4 request, so the
			// configuration providers and the filter read the same values.
			return x4Request.getSecurityContext();
		}

		@Override
		public void setSecurityContext(SecurityContext securityContext) {
			x4Request.setSecurityContext(securityContext);
		}

		@Override
		public Optional<ContainerRequestContext> getJaxrsRequest() {
			return x4Request.getJaxrsRequest();
		}

		@Override
		public Optional<HttpServletRequest> getServletRequest() {
			return x4Request.getServletRequest();
		}

		@Override
		public boolean isPublic() {
			return x4Request.isPublic();
		}

		@Override
		public void setPublic(boolean isPublic) {
			x4Request.setPublic(isPublic);
		}

		@Override
		public boolean returnLoginFailReason() {
			return x4Request.returnLoginFailReason();
		}

		@Override
		public void setReturnLoginFailReason(boolean returnLoginFailReason) {
			x4Request.setReturnLoginFailReason(returnLoginFailReason);
		}

		@Override
		public boolean returnTokenAsHeader() {
			return x4Request.returnTokenAsHeader();
		}

		@Override
		public void setReturnTokenAsHeader(boolean returnTokenAsHeader) {
			x4Request.setReturnTokenAsHeader(returnTokenAsHeader);
		}

		@Override
		public void setAccessRole(String accessRole) {
			x4Request.setAccessRole(accessRole);
		}

		@Override
		public String getAccessRole() {
			return x4Request.getAccessRole();
		}
	}

	private class ServletResponseFacade implements HttpFacade.Response {

		@Override
		public void setStatus(int status) {
			response.setStatus(status);
		}

		@Override
		public void addHeader(String name, String value) {
			response.addHeader(name, value);
		}

		@Override
		public void setHeader(String name, String value) {
			response.setHeader(name, value);
		}

		@Override
		public void resetCookie(String name, String path) {
			// An empty value with max age 0 tells the browser to delete the cookie at that path.
			setCookie(name, "", path, null, 0, false, false);
		}

		@Override
		public void setCookie(String name, String value, String path, String domain, int maxAge, boolean secure, boolean httpOnly) {
			jakarta.servlet.http.Cookie cookie = new jakarta.servlet.http.Cookie(name, value);
			cookie.setPath(path);
			// The domain is set only when given; otherwise the cookie keeps the container's
			// default.
			if (domain != null) {
				cookie.setDomain(domain);
			}
			cookie.setMaxAge(maxAge);
			cookie.setSecure(secure);
			cookie.setHttpOnly(httpOnly);
			response.addCookie(cookie);
		}

		@Override
		public OutputStream getOutputStream() {
			try {
				return response.getOutputStream();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public void sendError(int code) {
			// A null message lets the container write its default error page for the code.
			sendError(code, null);
		}

		@Override
		public void sendError(int code, String message) {
			try {
				// sendError commits the response, so nothing can be written after this call.
				response.sendError(code, message);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			end();
		}

		@Override
		public void end() {
			// Nothing is flushed or closed here; the call only marks the response as finished for
			// the filter.
			finishResponse();
		}
	}
}
