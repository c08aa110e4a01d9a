/*
 * Defines the permission check for parameter variables and groups; ALWAYS_TRUE is a stateless
 * shared implementation that grants every request.
 */
package de.lanritro.x4.core.parameter.runtime;

import de.lanritro.x4.core.api.parameter.ParameterGroup;
import de.lanritro.x4.core.api.parameter.ParameterVariable;

public interface ProjectParameterAccessControl {

    boolean isAllowedToAccess(ParameterVariable pvar);

    boolean isAllowedToAccess(ParameterGroup pgroup);

    /**
     * Used by the parameter provider and by privileged adapter instances, where no filtering by
     * role applies.
     */
    public static final ProjectParameterAccessControl ALWAYS_TRUE = new ProjectParameterAccessControl() {

        @Override
        public boolean isAllowedToAccess(ParameterGroup pgroup) {
            return true;
        }

        @Override
        public boolean isAllowedToAccess(ParameterVariable pvar) {
            return true;
        }
    };

}
