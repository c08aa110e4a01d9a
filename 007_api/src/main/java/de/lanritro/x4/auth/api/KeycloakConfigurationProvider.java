/*
 * Builds a Keycloak configuration for a given request, or nothing when none applies.
 */
package de.lanritro.x4.auth.api;

import de.lanritro.x4.auth.api.config.KeyCloakConfiguration;

import java.util.Optional;

public interface KeycloakConfigurationProvider {

	Optional<KeyCloakConfiguration> create(X4HttpRequest X4HttpRequest);
}
