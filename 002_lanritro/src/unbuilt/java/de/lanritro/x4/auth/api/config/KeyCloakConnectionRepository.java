/*
 * Singleton access to the KeyCloak configuration. The configuration is fetched from
 * SystemConfigurations on every call rather than stored, and getConnection reads the connection
 * from it.
 */
package de.lanritro.x4.auth.api.config;

import de.lanritro.x4.auth.api.config.beans.KeyCloakConnection;
import de.lanritro.x4.core.api.config.SystemConfigurations;

public class KeyCloakConnectionRepository {

  public static final KeyCloakConnectionRepository INSTANCE = new KeyCloakConnectionRepository();

  public static final String KEYCLOAK_SECRET_TYPE_CREDENTIAL = "secret";

  private KeyCloakConnectionRepository() {
    // Intentionally left blank.
  }

  public KeyCloakConnection getConnection() {
    return getConfiguration().getConnection();
  }

  public KeyCloakConfiguration getConfiguration() {
    return SystemConfigurations.getSystemConfiguration(KeyCloakConfiguration.class);
  }

}
