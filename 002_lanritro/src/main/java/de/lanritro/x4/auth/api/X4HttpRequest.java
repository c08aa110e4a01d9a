/*
 * Request abstraction over a JAX-RS request context or a servlet request, each returned as
 * Optional so either may be absent. It also carries mutable per-request settings: the security
 * context, public access, whether to report login failure reasons, whether to return the token as
 * a header, and the access role.
 */
package de.lanritro.x4.auth.api;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.SecurityContext;

import java.util.Optional;

public interface X4HttpRequest {

  Optional<SecurityContext> getSecurityContext();

  void setSecurityContext(SecurityContext securityContext);

  Optional<ContainerRequestContext> getJaxrsRequest();

  Optional<HttpServletRequest> getServletRequest();

  boolean isPublic();

  void setPublic(boolean isPublic);

  boolean returnLoginFailReason();

  void setReturnLoginFailReason(boolean returnLoginFailReason);

  boolean returnTokenAsHeader();

  void setReturnTokenAsHeader(boolean returnTokenAsHeader);

  void setAccessRole(String accessRole);

  String getAccessRole();
}
