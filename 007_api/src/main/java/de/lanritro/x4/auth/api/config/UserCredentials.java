package de.lanritro.x4.auth.api.config;

import com.google.gson.annotations.SerializedName;

/**
 * A user name and password, for a login or for the user the server calls Keycloak's API with.
 */
public class UserCredentials {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    public String getUsername() {
        return username;
    }

    public UserCredentials setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public UserCredentials setPassword(String password) {
        this.password = password;
        return this;
    }
}
