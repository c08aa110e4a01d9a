/*
 * Exposes form-encoded login and token refresh over REST, handing credential checks and refresh to
 * a KeycloakAuthenticationProvider and turning its result into an AccessTokenResponse. Both
 * endpoints convert the lifetimes in seconds returned by the provider into absolute expiry times
 * based on the server clock. Both answer 401 when the provider yields an empty Optional. The
 * refresh endpoint takes the refresh token handed out by an earlier login.
 */
package de.lanritro.x4.auth.rest;

import com.google.common.base.Strings;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4.auth.api.config.UserCredentials;
import de.lanritro.x4.auth.keycloak.KeycloakAuthenticationProvider;
import de.lanritro.x4.auth.keycloak.X4AuthorizationResponse;
import de.lanritro.x4.auth.keycloak.bean.RefreshTokenFromKeycloak;
import de.lanritro.x4.core.api.JaxrsPlugin;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.keycloak.representations.idm.authorization.AuthorizationResponse;

@Path("login")
@Tag(name = "Login Service",description = "Authenticate against a realm.")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Consumes({MediaType.APPLICATION_FORM_URLENCODED})
@JaxrsPlugin
public class LoginService {

    // Created once per resource instance and shared by both endpoints; every call also hands it
    // the current servlet request.
    private KeycloakAuthenticationProvider authProvider = new KeycloakAuthenticationProvider();

    @Operation(summary = "Authentication against default realm", responses = {
            @ApiResponse(description = "Authenticated", content = {
                    @Content(mediaType = MediaType.APPLICATION_XML , schema = @Schema(implementation = AccessTokenResponse.class)),
                    @Content(mediaType = MediaType.APPLICATION_JSON , schema = @Schema(implementation = AccessTokenResponse.class))
            }),
            @ApiResponse(description = "Not authenticated", responseCode = "401")
    })
    @POST
    public Response login(@Context HttpServletRequest request, @FormParam(value = "username") String username,
                          @FormParam(value = "password") String password) {
        // Missing or empty credentials are rejected with 401 before the provider is called at all.
        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password)) {
            return Response.status(401).build();
        }
        // An empty Optional from the provider falls through to the 401 at the end of the method.
        Optional<AuthorizationResponse> authenticate = authProvider.authenticate(request, new UserCredentials().setUsername(username).setPassword(password));
        if (authenticate.isPresent()) {
            AuthorizationResponse authorizationResponse = authenticate.get();
            AccessTokenResponse entity = new AccessTokenResponse();
            entity.setAccessToken(authorizationResponse.getToken());
            // Lifetimes arrive as seconds and are measured from the moment this line runs, not
            // from when the token was issued; e.g. expiresIn 300 gives an expiresAt five minutes
            // after now.
            entity.setExpiresAt(ZonedDateTime.now().plus(authorizationResponse.getExpiresIn(), ChronoUnit.SECONDS));
            entity.setRefreshToken(authorizationResponse.getRefreshToken());
            entity.setRefreshExpiresAt(ZonedDateTime.now().plus(authorizationResponse.getRefreshExpiresIn(),ChronoUnit.SECONDS));
            // Only the X4 subclass carries the disabled-user flag; for a plain
            // AuthorizationResponse the entity keeps its default for that field.
            if (authorizationResponse instanceof X4AuthorizationResponse) {
                entity.setDisabledUser(((X4AuthorizationResponse) authorizationResponse).isDisabledUser());
            }
            return Response.ok(entity).build();
        }
        return Response.status(401).build();
    }

    @Operation(summary = "Refresh tokens for the authentication against default realm", responses = {
            @ApiResponse(description = "Authenticated", content = {
                    @Content(mediaType = MediaType.APPLICATION_XML , schema = @Schema(implementation = AccessTokenResponse.class)),
                    @Content(mediaType = MediaType.APPLICATION_JSON , schema = @Schema(implementation = AccessTokenResponse.class))
            }),
            @ApiResponse(description = "Not authenticated", responseCode = "401")
    })
    @PUT
    public Response refreshToken(@Context HttpServletRequest request, @FormParam(value = "refreshToken") String refreshToken) {
        // Same contract as login: an empty Optional means the refresh was refused and leads to
        // 401. Unlike login, this response never sets the disabled-user flag.
        Optional<RefreshTokenFromKeycloak> authenticate = authProvider.refreshToken(request, refreshToken);
        if (authenticate.isPresent()) {
            RefreshTokenFromKeycloak authorizationResponse = authenticate.get();
            AccessTokenResponse entity = new AccessTokenResponse();
            entity.setAccessToken(authorizationResponse.getAccessToken());
            // Expiry times are derived as in login, by adding the seconds values to the current
            // server time.
            entity.setExpiresAt(ZonedDateTime.now().plus(authorizationResponse.getExpiresIn(), ChronoUnit.SECONDS));
            entity.setRefreshToken(authorizationResponse.getRefreshToken());
            entity.setRefreshExpiresAt(ZonedDateTime.now().plus(authorizationResponse.getRefreshExpiresIn(),ChronoUnit.SECONDS));
            return Response.ok(entity).build();
        }
        return Response.status(401).build();
    }

}
