/*
 * Gson maps the JSON keys onto these fields, and the SystemConfigurationFile annotation links the
 * class to its file, media type, reader and cloning strategy.
 */
package de.lanritro.x4.auth.api.config;

import com.google.gson.annotations.SerializedName;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.SystemConfigurationFile;
import de.lanritro.x4.core.api.defaults.WithDefault;

/**
 * The server's Keycloak settings, read from configurations/keycloak_config.json.
 */
@SystemConfigurationFile(fileName = "keycloak_config.json",
        mediaType = "application/json",
        reader = GSONConfigurationReader.class,
        description = "The connection to the Keycloak server.",
        cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER)
public class KeyCloakConfiguration {

    /**
     * JSON key "connection", marked WithDefault, unlike the credentials.
     */
    @SerializedName("connection")
    @WithDefault
    private KeyCloakConnection connection;

    /**
     * JSON key "rest-api-credentials". It has no WithDefault mark and no initializer, so it stays
     * null when the file leaves the key out.
     */
    @SerializedName("rest-api-credentials")
    private UserCredentials restApiCredentials;

    public KeyCloakConnection getConnection() {
        return connection;
    }

    public void setConnection(KeyCloakConnection connection) {
        this.connection = connection;
    }

    public UserCredentials getRestApiCredentials() {
        return restApiCredentials;
    }

    public void setRestApiCredentials(UserCredentials restApiCredentials) {
        this.restApiCredentials = restApiCredentials;
    }
}
