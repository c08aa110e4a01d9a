/*
 * Offers adapter operations to read and patch project parameters, with access decided once in
 * init. System privileges, or the role "x4_admin_access", give an unrestricted controller;
 * otherwise a RoleBasedAccessControl is built over the authenticated user's roles. Every operation
 * delegates to that controller, so init must run before any operation, because the controller
 * field is null until then. Configuration or expression errors during a patch are rethrown as
 * AdapterExecutionException.
 */
package de.lanritro.x4.core.parameter.runtime;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterIcon;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.AdapterParameterDataType;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.x4.auth.api.AuthenticatedUserLookup;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.parameter.runtime.Id;
import de.lanritro.x4.core.api.parameter.runtime.ProjectParametrizationIdsResponse;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeProjectParametrization;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeProjectParametrizationAsList;
import de.lanritro.x4.plugins.scheduler.api.exceptions.WrongExpressionException;
import de.lanritro.x4.server.project.ProjectExplorer;

import java.util.List;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(category = "X4 API", configurationBeanClass = ProjectParametrizationAdapter.class,
        description = "API to access and update project parameters", displayName = "Project Parameter Management",
        version = "1.0.0")
@AdapterIcon(icon16 = "/parameter/adapter/icons/parameter_icon_16.png",
        icon24 = "/parameter/adapter/icons/parameter_icon_24.png",
        icon32 = "/parameter/adapter/icons/parameter_icon_32.png",
        icon48 = "/parameter/adapter/icons/parameter_icon_48.png")
public class ProjectParametrizationAdapter extends BaseAdapter {

    /**
     * Resolves the user whose roles decide the access control chosen in init.
     */
    private final AuthenticatedUserLookup authenticatedUserLookup =
            new AuthenticatedUserLookup();

    private ProjectParametrizationController controller;

    /**
     * Adapter configuration flag, false by default. When it is true, init grants unrestricted
     * access without consulting the user's roles.
     */
    @AdapterParameter(displayName = "With System Privileges", defaultValue = "false", optional = false,
            dataType = AdapterParameterDataType.BOOLEAN,
            description = "Parameter for accessing and updating project parameters depending on access rights")
    private boolean withSystemPrivileges = false;

    public boolean isWithSystemPrivileges() {
        return withSystemPrivileges;
    }

    public void setWithSystemPrivileges(boolean withSystemPrivileges) {
        this.withSystemPrivileges = withSystemPrivileges;
    }

    @Override
    public void init(Status status, long actionId, ProjectExplorer projectExplorer) {
        super.init(status, actionId, projectExplorer);

        // always allow access if priviliges are given
        // otherwise restrict access based on the user's roles
        if (isWithSystemPrivileges()
                || getAuthenticatedUserRolesOrThrow().contains("x4_admin_access")) {
            this.controller = new ProjectParametrizationController(ProjectParameterAccessControl.ALWAYS_TRUE);
        } else {
            this.controller =
                    new ProjectParametrizationController(new RoleBasedAccessControl(getAuthenticatedUserRolesOrThrow()));
        }
    }

    @AdapterOperation(name = "Get Project Parameter Ids")
    public ProjectParametrizationIdsResponse getProjectParameterIds() {
        return controller.getProjectParametrization();
    }

    @AdapterOperation(name = "Get Project Parameter Structure")
    public RuntimeProjectParametrization getProjectParametrization(Id id) {
        return controller.findProjectParametrizationById(id.getValue());
    }

    @AdapterOperation(name = "List Project Parameters")
    public RuntimeProjectParametrizationAsList getProjectParameterList(Id id) {
        return controller.findProjectParametersById(id.getValue());
    }

    @AdapterOperation(name = "Patch Project Parameters")
    public void patchProjectParameters(RuntimeProjectParametrizationAsList patchedParameters) {
        try {
            // The id of the parametrization to patch is taken from the patch body itself, not from
            // a separate argument.
            controller.patchProjectParametrization(patchedParameters.getId(), patchedParameters);
        } catch (ConfigurationModificationException | WrongExpressionException e) {
            // The original exception is kept as the cause, and its message is passed on to the
            // adapter caller.
            throw new AdapterExecutionException(e.getMessage(), e);
        }
    }

    /**
     * Reads the roles from the current authenticated user each time this is called; no roles are
     * cached in the adapter.
     */
    private List<String> getAuthenticatedUserRolesOrThrow() {
        return authenticatedUserLookup.getAuthenticatedUserOrThrow().getAssociatedRoles();
    }

}
