/*
 * Grants designer access for the global privilege x4_dev_access, or for the privilege tied to the
 * repository named in the X-Repository header.
 */
package de.lanritro.x4.plugins.ide.api.designer.access;

import de.lanritro.x4.auth.api.AuthorizationContextResolver;

import jakarta.ws.rs.container.ContainerRequestContext;

import java.util.Optional;
import java.util.Set;

public class DesignerWorkspaceAuthorization implements AuthorizationContextResolver {

	@Override
	public boolean accessAllowed(ContainerRequestContext requestContext, Set<String> assignedPrivileges) {
		
		// Header "shop" needs x4_dev_access_shop; without the header only the global privilege
		// counts.
		return assignedPrivileges.contains("x4_dev_access") || Optional.ofNullable(requestContext.getHeaderString("X-Repository"))
			.map(e -> "x4_dev_access_"+e)
			.map(assignedPrivileges::contains)
			.orElse(false).booleanValue();
	}

}
