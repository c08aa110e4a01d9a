/*
 * Provides authenticated logout and password change plus an unauthenticated forgot-password
 * request, mapping the boolean or exception outcome of KeycloakAuthenticationProvider and
 * UserController onto HTTP statuses. The OpenAPI annotations declare a bearer JWT scheme for the
 * whole resource. @AuthenticationRequired marks which endpoints need it, and forgotPassword
 * carries no such marker.
 */
package de.lanritro.x4.auth.rest;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.auth.keycloak.KeycloakAuthenticationProvider;
import de.lanritro.x4.auth.keycloak.UserController;
import de.lanritro.x4.core.api.JaxrsPlugin;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("user")
@Tag(name = "User Service",description = "User specific functions.")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Consumes({MediaType.APPLICATION_FORM_URLENCODED})
@SecurityScheme(
        name = "basicAuth",
        type = SecuritySchemeType.HTTP,
        scheme = "bearer",
        bearerFormat = "JWT"
)
@SecurityRequirement(name = "basicAuth")
@JaxrsPlugin
public class UserService {

    // Both collaborators are created per resource instance; each method passes them the servlet
    // request along with its form value.
    private KeycloakAuthenticationProvider authProvider = new KeycloakAuthenticationProvider();
    private UserController userController = new UserController();

    @Operation(summary = "Logout user session",responses = {
            @ApiResponse(description = "Logout successful"),
            @ApiResponse(description = "Logout failed" , responseCode = "500")
    })
    @POST
    @AuthenticationRequired
    @Path("logout")
    public Response logout(@Context HttpServletRequest request, @FormParam(value = "refreshToken") String refreshToken) {
        // A false result from the provider becomes 500, matching the documented "Logout failed"
        // response, rather than 401.
        if (authProvider.logout(request, refreshToken)) {
            return Response.ok().build();
        } else {
            return Response.status(500).build();
        }
    }

    @POST
    @Operation(summary = "Changes password for authorized User")
    @AuthenticationRequired
    @Path("changePassword")
    public Response changePassword(@Context HttpServletRequest request, @FormParam(value = "resetPassword") String newPassword) {
        // The controller's boolean chooses between 200 and 403. A BadRequestException it throws
        // becomes 400 with the exception message as the response body, while any other exception
        // propagates.
        try {
            if(userController.changePassword(request,newPassword)) {
                return Response.ok().build();
            } else {
                return Response.status(Response.Status.FORBIDDEN).build();
            }
        } catch (BadRequestException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).build();
        }
    }

    @POST
    @Operation(summary = "Sets 'Required User Actions' to 'UPDATE_PASSWORD' if provided email exists")
    @Path("forgotPassword")
    public Response forgotPassword(@Context HttpServletRequest request, @FormParam(value = "email") String email) {
        // The controller's outcome is not inspected, so the reply is 200 whether or not the email
        // matches an account, as long as the call does not throw.
        userController.forgotPassword(request,email);
        return Response.ok().build();
    }


}
