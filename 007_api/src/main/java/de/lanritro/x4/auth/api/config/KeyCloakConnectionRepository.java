/*
 * Singleton that reads the Keycloak system configuration on every call and returns its connection
 * settings or its REST API credentials.
 */
package de.lanritro.x4.auth.api.config;

import de.lanritro.x4.core.api.config.SystemConfigurations;

public class KeyCloakConnectionRepository {

	public static final KeyCloakConnectionRepository INSTANCE = new KeyCloakConnectionRepository();

	private KeyCloakConnectionRepository() {

	}

	public UserCredentials getRestApiCredentials() {
		return getConfiguration().getRestApiCredentials();
	}

	public KeyCloakConnection getConnection() {
		return getConfiguration().getConnection();
	}

	/**
	 * Nothing is cached here, so each getter sees what SystemConfigurations returns at the moment
	 * of the call.
	 */
	public KeyCloakConfiguration getConfiguration() {
		return SystemConfigurations.getSystemConfiguration(KeyCloakConfiguration.class);
	}
}
