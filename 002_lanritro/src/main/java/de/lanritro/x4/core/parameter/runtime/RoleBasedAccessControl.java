/*
 * Lets a user see a parameter or group when the user's roles and the element's access rights share
 * at least one entry. Both sides can also hold a default role: the user always, the element only
 * when it lists no rights. Elements without rights are therefore open to every user.
 */
package de.lanritro.x4.core.parameter.runtime;

import de.lanritro.x4.core.api.parameter.ParameterGroup;
import de.lanritro.x4.core.api.parameter.ParameterVariable;

import java.util.ArrayList;
import java.util.List;

public class RoleBasedAccessControl implements ProjectParameterAccessControl {

  private final List<String> assignedRoles;
  private static final String DEFAULT_ACCESS_ROLE = "";

  public RoleBasedAccessControl(List<String> roles) {
    this.assignedRoles = new ArrayList<>(roles);
    
    // The default role is part of the assigned roles
    this.assignedRoles.add(DEFAULT_ACCESS_ROLE);
  }

  @Override
  public boolean isAllowedToAccess(ParameterVariable parameter) {
    return isAllowedToAccess(withDefaultAccessRight(parameter.getAccessRight()));
  }

  @Override
  public boolean isAllowedToAccess(ParameterGroup group) {
    return isAllowedToAccess(withDefaultAccessRight(group.getAccessRight()));
  }

  private List<String> withDefaultAccessRight(List<String> accessRights) {
    List<String> localAccessRights = new ArrayList<>(accessRights);
    
    // If an element has no role assigned, it can be accessed by the default access role
    if (localAccessRights.isEmpty()) {
      localAccessRights.add(DEFAULT_ACCESS_ROLE);
    }
    
    return localAccessRights;
  }

  private boolean isAllowedToAccess(List<String> elementAccess) {
    // Working on a copy keeps retainAll from shrinking assignedRoles between checks. For example,
    // roles [dev] plus the default role checked against rights [ops] leave an empty list and deny
    // access.
    List<String> allowedRoles = new ArrayList<>(assignedRoles);
    allowedRoles.retainAll(elementAccess);
    return !allowedRoles.isEmpty();
  }
}
