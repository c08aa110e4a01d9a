/*
 * Gates a process step on the current Web App user's access rights. It reports the outcome only
 * through the shared Status object and passes the input document through unchanged. Each operation
 * hands a different list comparator to checkAccessRights, which reads the user's rights from the
 * engine context and the required rights from the configuration bean's comma-separated string.
 * init must run before either operation, because it stores the Status that every check writes to.
 */
package de.lanritro.x4.adapter.checkrights;

import com.google.common.base.Strings;

import de.lanritro.integration.adapter.SystemAdapter;
import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterIcon;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.AdapterParameterDataType;
import de.lanritro.integration.adapter.core.ProcessContext;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.engine.context.api.EngineContext;
import de.lanritro.x4.adapter.checkrights.debug.DebugDetection;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.server.project.ProjectExplorer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(displayName = "Web App Access Rights", category = "X4 Tools",
        description = "Checks for access rights in the context of a Web App. If a user has all given access rights or one of the given access rights depending on the operation.",
        configurationBeanClass = CheckRightsAdapter.CheckRightsAdapterConfigurationBean.class,
        version = "1.0.0")
@AdapterIcon(icon16 = "/checkRightsIcons/ui16.png", icon24 = "/checkRightsIcons/ui24.png", icon32 = "/checkRightsIcons/ui32.png", icon48 = "/checkRightsIcons/ui48.png")
@SystemAdapter
public class CheckRightsAdapter implements Adapter {
    /**
     * Set by init; checkAccessRights writes 1 or -1 into it, so both operations depend on init
     * having run first.
     */
    private Status status;
    /**
     * The single instance returned by getConfigurationBean, so values set on it are the ones
     * checkAccessRights later reads.
     */
    private final CheckRightsAdapterConfigurationBean config = new CheckRightsAdapterConfigurationBean();

    private static final Logger LOGGER = LoggerFactory.getLogger(CheckRightsAdapter.class);
    private static final String DEBUG_MODE_MESSAGE = "This adapter is not usable in debug mode and will always provide an error within that mode";
    private static final String ACCESS_DENIED = "Access Denied";
    private static final String ACCESS_RIGHTS = "User's acess rights - %s";
    private static final String CHECK_RIGHTS = "Access rights to check - %s";
    private static final String OUTSIDE_OF_WEBAPP_CONTEXT_ERROR = "Adapter was used outside of Web App context";

    /**
     * Decides whether the user's rights satisfy the configured rights; the two private methods
     * named like the operations supply the implementations by method reference.
     */
    private interface ListComparator {
        boolean compare(List<String> accessRights, List<String> check);
    }

    @AdapterOperation(name = "hasAccessRights")
    public X4Document hasAccessRights(X4Document input) {
        // The result reaches the caller only through status; the document itself is returned as
        // given.
        checkAccessRights(this::hasAccessRights);
        return input;
    }

    @AdapterOperation(name = "hasOneOfAccessRights")
    public X4Document hasOneOfAccessRights(X4Document input) {
        checkAccessRights(this::hasOneOfAccessRights);
        return input;
    }

    @Override
    public void init(Status status, long actionId, ProjectExplorer projectExplorer) throws AdapterException {
        Adapter.super.init(status, actionId, projectExplorer);
        this.status = status;
    }

    @Override
    public void cleanup() throws AdapterException {
        // do nothing
    }

    @Override
    public Object getConfigurationBean() {
        return config;
    }

    private void checkAccessRights(ListComparator comparator) {
        // Starts as failure so that every exit which never sets 1 leaves the step denied,
        // including the missing-context, mismatch and debug-thread paths.
        status.setStatus(-1);
        if(!DebugDetection.isDebugThread()) {
            // No configured rights means nothing to check, so the step passes even on a user with
            // no rights.
            if (Strings.isNullOrEmpty(config.getAccessRights())) {
                status.setStatus(1);
                return;
            }
            EngineContext context = ProcessContext.getEngineContext();
            // Unchecked cast; a null here means the process is not running inside a Web App, and
            // status stays at -1.
            List<String> accessRights = (List<String>) context.getObject("WEBAPP_ACCESS_RIGHTS");
            if(accessRights == null) {
                LOGGER.error(OUTSIDE_OF_WEBAPP_CONTEXT_ERROR);
                return;
            }
            List<String> configRights = commaSeparatedStringToList(config.getAccessRights());
            if(comparator.compare(accessRights, configRights)) {
                status.setStatus(1);
                return;
            } else {
                printDebugModeError(accessRights, configRights);
            }
        } else {
            debugModeMessage();
        }
    }

    private void debugModeMessage() {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(DEBUG_MODE_MESSAGE);
        }
    }

    /**
     * Logs at debug level only, and only after a failed comparison, listing both sides for
     * diagnosis.
     */
    private void printDebugModeError(List<String> accessRights, List<String> check) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(ACCESS_DENIED);
            LOGGER.debug(String.format(ACCESS_RIGHTS, String.join(", ", accessRights)));
            LOGGER.debug(String.format(CHECK_RIGHTS, String.join(", ", check)));
        }
    }

    private List<String> commaSeparatedStringToList(String source) {
        // Example: " admin, editor " gives [admin, editor]; String.split drops trailing empty
        // pieces, so a value made only of commas gives an empty list.
        return Arrays.asList(source.split(",")).stream().map(String::trim).collect(Collectors.toList());
    }

    private boolean hasOneOfAccessRights(List<String> accessRights, List<String> check) {
        // At least one configured right must appear among the user's rights, so an empty check
        // list yields false; the user's list is trimmed once, when the method reference is bound.
        return trimmedList(check).stream().anyMatch(trimmedList(accessRights)::contains);
    }

    private boolean hasAccessRights(List<String> accessRights, List<String> check) {
        // Every configured right must be present; an empty check list passes vacuously, so a
        // configuration of just "," grants access.
        return trimmedList(check).stream().allMatch(trimmedList(accessRights)::contains);
    }

    private List<String> trimmedList(List<String> list) {
        // Drops null and empty entries before trimming, so both sides are compared by trimmed
        // value.
        return list.stream()
                .filter(e -> !Strings.isNullOrEmpty(e))
                .map(String::trim)
                .collect(Collectors.toList());
    }


    /**
     * Holds the one optional string parameter; its empty default makes checkAccessRights pass
     * without consulting the user's rights.
     */
    public static class CheckRightsAdapterConfigurationBean {

        static private final String ACCESS_RIGHTS_PARAMETER_NAME = "Access rights";
        static private final String ACCESS_RIGHTS_PARAMETER_DESCRIPTION = "Comma-separated access rights to check";

        @AdapterParameter(dataType = AdapterParameterDataType.STRING,
                displayName = ACCESS_RIGHTS_PARAMETER_NAME,
                description = ACCESS_RIGHTS_PARAMETER_DESCRIPTION,
                optional = true)
        private String accessRights = "";

        public String getAccessRights() {
            return accessRights;
        }
        public void setAccessRights(String accessRights) {
            this.accessRights = accessRights;
        }
    }
}
