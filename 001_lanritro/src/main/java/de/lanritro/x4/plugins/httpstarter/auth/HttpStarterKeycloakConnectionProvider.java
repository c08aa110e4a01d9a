/*
 * Decides per request whether Keycloak authentication applies, using the same path resolution as
 * the servlet. Only requests under a context path ending in httpstarter are examined. Internal
 * paths, unresolvable paths and operations without a realm or access role are marked public and
 * get no configuration. Otherwise the Keycloak configuration is adjusted from the operation node
 * and returned, and the request flags are set.
 */
package de.lanritro.x4.plugins.httpstarter.auth;

import com.google.common.base.Strings;

import de.lanritro.x4.auth.api.KeycloakConfigurationProvider;
import de.lanritro.x4.auth.api.X4HttpRequest;
import de.lanritro.x4.auth.api.config.KeyCloakConfiguration;
import de.lanritro.x4.auth.api.config.KeyCloakConnectionRepository;
import de.lanritro.x4.plugins.httpstarter.HttpConfigRepository;
import de.lanritro.x4.plugins.httpstarter.HttpStarterService;
import de.lanritro.x4.plugins.httpstarter.api.model.LoginFailureReturnType;
import de.lanritro.x4.plugins.httpstarter.api.model.TokenReturnType;
import de.lanritro.x4.plugins.httpstarter.api.model.WebserviceNode;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.service.TargetService;

import java.util.Optional;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

public class HttpStarterKeycloakConnectionProvider implements KeycloakConfigurationProvider {

  @Override
  public Optional<KeyCloakConfiguration> create(final X4HttpRequest request) {
    Optional<String> context = request.getServletRequest().map(ServletRequest::getServletContext).map(ServletContext::getContextPath);
      if (context.isPresent() && context.get().endsWith("httpstarter")) {
        try {
          // get() cannot fail here, because context is only present when the servlet request was.
          HttpServletRequest servletRequest = request.getServletRequest().get();
          if (servletRequest.getPathInfo() != null && servletRequest.getPathInfo().startsWith("/internal")) {
            request.setPublic(true);
            return Optional.empty();
          }
          // Unmatched paths are marked public rather than rejected, leaving the servlet to answer
          // them with 404.
          final TargetService config = HttpConfigRepository.INSTANCE.resolveService(HttpStarterService.determineServicePath(servletRequest));
          WebserviceNode accessRestrictionNode = config.getOperationNode(servletRequest);
          if (!Strings.isNullOrEmpty(accessRestrictionNode.getRealm()) || !Strings.isNullOrEmpty(accessRestrictionNode.getAccessRole())) {
            final KeyCloakConfiguration configuration = KeyCloakConnectionRepository.INSTANCE.getConfiguration();
            configuration.getConnection().setEnableBasicAuth(true);

            // Realm, client name and credential replace the current settings only when the node
            // sets them, so null values keep what the configuration already holds.
            Optional.ofNullable(accessRestrictionNode.getRealm()).ifPresent(e -> configuration.getConnection().setRealm(e));
            Optional.ofNullable(accessRestrictionNode.getClientName()).ifPresent(e -> configuration.getConnection().setResource(e));
            Optional.ofNullable(accessRestrictionNode.getClientCredential()).ifPresent(e -> configuration.getConnection().setCredentialSecret(e));

            // A null guest flag counts as false, so guests are allowed only when it is explicitly
            // true.
            request.setPublic(Boolean.TRUE.equals(accessRestrictionNode.getGuestAllowed()));
            // Login failure reasons and tokens go into headers only for the HEADER and
            // CUSTOM_HEADER choices respectively.
            request.setReturnLoginFailReason(accessRestrictionNode.getLoginFailureReturn() == LoginFailureReturnType.HEADER);
            request.setReturnTokenAsHeader(accessRestrictionNode.getTokenReturn() == TokenReturnType.CUSTOM_HEADER);
            request.setAccessRole(accessRestrictionNode.getAccessRole()); 

            return Optional.of(configuration);
          } else {
            request.setPublic(true);
          }
        } catch (DoesNotMatchException e) {
          request.setPublic(true);
        }
      }
    return Optional.empty();
  }

}
