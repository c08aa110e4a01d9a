/*
 * Builds an access-restricted copy of a parametrization: the input is cloned with Cloner, and
 * every variable and group the access control rejects is removed from the clone, at the root and
 * inside nested groups. Constants are never filtered at any level.
 */
package de.lanritro.x4.core.parameter.runtime;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.core.api.parameter.ParameterGroup;
import de.lanritro.x4.core.api.parameter.ParameterVariable;
import de.lanritro.x4.core.api.parameter.ProjectParametrization;
import de.lanritro.x4.shared.reflection.Cloner;

import java.util.List;
import java.util.stream.Collectors;

public class ProjectParametrizationFilter {

    private final ProjectParameterAccessControl projectParameterAccessCheck;

    public ProjectParametrizationFilter(ProjectParameterAccessControl projectParameterAccessCheck) {
        this.projectParameterAccessCheck = projectParameterAccessCheck;
    }

    public ProjectParametrization filter(ProjectParametrization parameter) {
        // The setters below replace lists on the clone, not on the argument.
        ProjectParametrization clone = Cloner.INSTANCE.deepClone(parameter);
        clone.setVariables(filterParameterVariables(clone.getVariables()));
        clone.setGroups(filterParameterGroups(clone.getGroups()));

        return clone;
    }

    @VisibleForTesting
    protected List<ParameterVariable> filterParameterVariables(List<ParameterVariable> variables) {
        return variables.stream().filter(projectParameterAccessCheck::isAllowedToAccess).collect(Collectors.toList());
    }

    @VisibleForTesting
    protected List<ParameterGroup> filterParameterGroups(List<ParameterGroup> groups) {
        // A rejected group is dropped with its whole subtree, without checking its contents.
        return groups.stream()
                .filter(projectParameterAccessCheck::isAllowedToAccess)
                .map(this::filterParameterVariablesInGroup)
                .collect(Collectors.toList());
    }

    /**
     * Changes the group in place, which only touches the clone, and recurses into subgroups
     * through filterParameterGroups.
     */
    private ParameterGroup filterParameterVariablesInGroup(ParameterGroup group) {
        group.setVariables(filterParameterVariables(group.getVariables()));
        group.setGroups(filterParameterGroups(group.getGroups()));
        return group;
    }

}
