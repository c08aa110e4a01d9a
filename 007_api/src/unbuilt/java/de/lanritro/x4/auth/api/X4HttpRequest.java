/*
 * Presents a request that may arrive through JAX-RS or the servlet API, with each of these sources
 * exposed as optional. Besides the security context, it holds per-request settings in getter and
 * setter pairs: public access, whether to report login failure reasons, whether to return the
 * token as a header, and an access role string.
 */
package de.lanritro.x4.auth.api;

import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.SecurityContext;

/*
 * This interfaces is a wrapper for the ContainerRequestContext, and SecurityContext interfaces.
 */
public interface X4HttpRequest {

	public Optional<SecurityContext> getSecurityContext();

	public void setSecurityContext(SecurityContext context);

	public Optional<ContainerRequestContext> getJaxrsRequest();

	public Optional<HttpServletRequest> getServletRequest();

	public boolean isPublic();

	public void setPublic(boolean publicAccess);

	public boolean returnLoginFailReason();

	public void setReturnLoginFailReason(boolean flag);

	public boolean returnTokenAsHeader();

	public void setReturnTokenAsHeader(boolean b);

	public void setAccessRole(String role);

	public String getAccessRole();
}
