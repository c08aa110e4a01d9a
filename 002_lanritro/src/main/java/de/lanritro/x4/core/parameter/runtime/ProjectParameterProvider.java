/*
 * Supplies project parameters to the engine as a static parameter provider. For the engine
 * context's user and project, it looks the project up in the repository registry, fetches its
 * parametrization from the configuration manager, and returns all parameter names or name/value
 * pairs. A fetched parametrization is first resolved: %name% usages inside values are replaced
 * recursively, constants before variables. The result is cached per project id and expires 20
 * minutes after its last access. A cached entry is reused only while its last-modified stamp still
 * equals that of the current configuration entry; otherwise it is rebuilt and replaced.
 */
package de.lanritro.x4.core.parameter.runtime;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import de.lanritro.x4.core.api.config.ConfigurationAccessDeniedException;
import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.config.ConfigurationManagers;
import de.lanritro.x4.core.api.loading.parameter.EngineContextInformation;
import de.lanritro.x4.core.api.loading.parameter.StaticParameterProvider;
import de.lanritro.x4.core.api.parameter.ProjectParameter;
import de.lanritro.x4.core.api.parameter.ProjectParameterKind;
import de.lanritro.x4.core.api.parameter.ProjectParametrization;
import de.lanritro.x4.core.api.parameter.ProjectParametrizationDataController;
import de.lanritro.x4.core.api.parameter.runtime.ParameterUsageCycleException;
import de.lanritro.x4.core.api.parameter.runtime.ParameterUsageException;
import de.lanritro.x4.core.api.parameter.runtime.ParameterUsagePattern;
import de.lanritro.x4.core.api.parameter.runtime.UnknownParameterUsageException;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;
import de.lanritro.x4.server.project.repository.exception.ProjectNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectParameterProvider implements StaticParameterProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectParameterProvider.class);

    /**
     * Each value holds an already resolved parametrization together with the last-modified stamp
     * of the configuration it was built from. Guava's expireAfterAccess counts both reads and
     * writes as access.
     */
    private Cache<UUID, ConfigurationEntry<ProjectParametrization>> projectToConfigEntry = CacheBuilder.newBuilder()
            .expireAfterAccess(20, TimeUnit.MINUTES)
            .build();

    private RepositoryRegistry repoRegistry;

    private ProjectParametrizationController controller;

    /**
     * The controller is built with ALWAYS_TRUE so that parameter lookups during resolution are
     * never filtered by role.
     */
    public ProjectParameterProvider() {
        this.repoRegistry = RepositoryRegistry.getInstance();

        this.controller = new ProjectParametrizationController(ProjectParameterAccessControl.ALWAYS_TRUE);
    }

    /**
     * Passes getConfigurationManager() to the controller explicitly. Because that method is called
     * from the constructor, a subclass override also decides which manager the controller uses.
     */
    @VisibleForTesting
    protected ProjectParameterProvider(RepositoryRegistry repoRegistry) {
        this.repoRegistry = repoRegistry;

        this.controller = new ProjectParametrizationController(ProjectParameterAccessControl.ALWAYS_TRUE,
                getConfigurationManager());
    }

    @Override
    public Map<String, String> getParameterMap(EngineContextInformation engineContext) {
        // Always returns a new mutable map; it stays empty when the project is unknown or has no
        // parametrization.
        Map<String, String> projectParameters = new HashMap<>();

        Optional<ProjectParametrization> parameters = findParameterBean(engineContext);
        if (parameters.isPresent()) {
            projectParameters.putAll(new ProjectParametrizationDataController(parameters.get()).getCompleteParameterMap(ProjectParameterKind.ALL));
        }

        return projectParameters;
    }

    @Override
    public Set<String> getParameterNames(EngineContextInformation engineContext) {
        Set<String> parameterNames = new HashSet<>();

        Optional<ProjectParametrization> parameters = findParameterBean(engineContext);
        if (parameters.isPresent()) {
            parameterNames.addAll(new ProjectParametrizationDataController(parameters.get()).getParametersNamesSet(ProjectParameterKind.ALL));
        }

        return parameterNames;
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    public String getCategory() {
        return "Project Parameter";
    }

    /**
     * The repository is chosen by the context's user id, and the project inside it by name.
     */
    private Optional<ProjectParametrization> findParameterBean(EngineContextInformation engineContext) {
        try {
            Project project = repoRegistry.getRepository(engineContext.getUserId()).getProject(engineContext.getProjectName());
            return getProjectParametrization(project);
        } catch (ProjectNotFoundException e) {
            // unknown project: no parameters
        }
        return Optional.empty();
    }

    /**
     * There are three outcomes. If there is no configuration entry, or its configuration is null,
     * the cache slot is cleared and the result is empty. An entry with an unchanged stamp returns
     * the cached resolved value. Any other entry is resolved again and its cached value replaced.
     */
    private Optional<ProjectParametrization> getProjectParametrization(Project project) {
        ConfigurationManager<ProjectParametrization> configurationManager = getConfigurationManager();

        Optional<ConfigurationEntry<ProjectParametrization>> configEntryOpt =
                configurationManager.findConfigurationEntry(project.getProjectId());

        if (configEntryOpt.isPresent()) {
            if (configEntryOpt.get().getConfiguration() == null) {
                projectToConfigEntry.invalidate(project.getProjectId());
                return Optional.empty();
            } else {
                ConfigurationEntry<ProjectParametrization> currentRuntimeEntry = configEntryOpt.get();
                ConfigurationEntry<ProjectParametrization> cachedEntry =
                        projectToConfigEntry.getIfPresent(currentRuntimeEntry.getProjectId());

                // Equality of lastModified is the only freshness test. A stamp equal to the cached
                // one skips resolution entirely; any difference, in either direction, triggers a
                // rebuild.
                if (cachedEntry != null && cachedEntry.getLastModified().equals(currentRuntimeEntry.getLastModified())) {
                    return Optional.of(cachedEntry.getConfiguration());
                } else {
                    // Resolution happens before caching, so a cached configuration already has its
                    // usages replaced and is not resolved again while its stamp matches.
                    ConfigurationEntry<ProjectParametrization> newEntry = createNewConfigurationEntry(currentRuntimeEntry);
                    projectToConfigEntry.put(project.getProjectId(), newEntry);
                    return Optional.of(newEntry.getConfiguration());
                }

            }
        }
        projectToConfigEntry.invalidate(project.getProjectId());
        return Optional.empty();
    }

    /**
     * Copies the id, the names and the lastModified stamp from the runtime entry, so that an
     * unchanged configuration compares equal on the next lookup.
     */
    private ConfigurationEntry<ProjectParametrization> createNewConfigurationEntry(ConfigurationEntry<ProjectParametrization> configEntry) {
        ProjectParametrization resolveParameters = resolveInternalParameterUsages(configEntry.getConfiguration());
        return new ConfigurationEntry<>(configEntry.getProjectId(),
                configEntry.getProjectName(),
                configEntry.getRepositoryName(),
                resolveParameters, configEntry.getLastModified());
    }

    /**
     * Returns the same object it was given. Constants go first because variable resolution falls
     * back to constants; by the time a variable refers to a constant, that constant's own usages
     * are already replaced.
     */
    @VisibleForTesting
    protected ProjectParametrization resolveInternalParameterUsages(ProjectParametrization parametrization) {
        // resolve internal usages of ParameterConstants
        resolveUsagesForKind(ProjectParameterKind.CONSTANT, parametrization);

        // resolve internal usages of ParameterVariables
        resolveUsagesForKind(ProjectParameterKind.VARIABLE, parametrization);

        return parametrization;
    }

    /**
     * Every starting name gets its own visited set, so cycle detection is per starting parameter.
     * An error is logged for that name and the loop continues with the next name. A parameter
     * whose resolution failed midway keeps the replacements already written before the failure.
     */
    private void resolveUsagesForKind(ProjectParameterKind kind, ProjectParametrization parametrization) {
        Map<String, String> completeParameterMap = new ProjectParametrizationDataController(parametrization)
                .getCompleteParameterMap(kind);

        // The loop iterates the keys of a map taken before any replacement; only the names are
        // used, not the values.
        for (String completeName : completeParameterMap.keySet()) {

            try {
                if (kind == ProjectParameterKind.CONSTANT) {
                    replaceUsageInConstants(parametrization, completeName, new HashSet<>());
                } else if (kind == ProjectParameterKind.VARIABLE) {
                    replaceUsageInVariables(parametrization, completeName, new HashSet<>());
                }

            } catch (ConfigurationAccessDeniedException e) {
                LOGGER.error(e.getMessage(), e);
            } catch (ParameterUsageCycleException e) {
                LOGGER.error("{} Parameter with name [ {} ] caused this error.", e.getMessage(), completeName);
            } catch (ParameterUsageException e) {
                LOGGER.error(e.getMessage());
            }
        }
    }

    /**
     * Depth-first expansion works as follows. It finds the constant and marks it as being on the
     * current path. It collects every match of ParameterUsagePattern in the constant's value,
     * replaces each match wrapped in percent signs with the recursively resolved value, writes the
     * result back with setValue, and returns it. Example: A = "x%B%y" and B = "1" resolves B to
     * "1", and A becomes "x1y". A referenced name that is not a constant aborts the resolution,
     * whereas the variable path leaves unknown names untouched.
     */
    @VisibleForTesting
    protected String replaceUsageInConstants(ProjectParametrization parametrization,
                                             String constantCompleteName, Set<ProjectParameter> visitedConstants)
            throws ConfigurationAccessDeniedException, UnknownParameterUsageException,
                    ParameterUsageCycleException {

        Optional<ProjectParameter> constant = controller.findParameterByCompleteName(parametrization,
                constantCompleteName, ProjectParameterKind.CONSTANT);
        if (!constant.isPresent()) {
            throw new UnknownParameterUsageException(
                    "Only ParameterConstant usages are allowed in other ParameterConstants, but no ParameterConstant with name [ "
                            + constantCompleteName + " ] was found, resolving of values will abort.");
        }
        ProjectParameter parameterConstant = constant.get();
        // Reaching a constant that is still being resolved on the current usage path aborts,
        // e.g. A uses %B% and B uses %A%.
        if (!visitedConstants.add(parameterConstant)) {
            throw new ParameterUsageCycleException(
                    "A cycle in ParameterConstant usages was detected, resolving of values will abort.");
        }

        // A constant with a null value resolves to "", so a usage of it is replaced by an empty
        // string.
        if (!(parameterConstant.getValue() == null)) {
            Matcher matcher = ParameterUsagePattern.PATTERN.matcher(parameterConstant.getValue());
            // Matches are collected from the original value before any replacement, so the
            // setValue calls in the loop below do not interfere with the matcher.
            List<String> foundUsages = new ArrayList<>();
            while (matcher.find()) {
                foundUsages.add(matcher.group());
            }
            for (String usage : foundUsages) {
                // String.replace substitutes every occurrence. If a name is used twice, the first
                // pass replaces both occurrences, and the second pass finds nothing left to
                // replace.
                parameterConstant.setValue(parameterConstant.getValue().replace("%" + usage + "%",
                        replaceUsageInConstants(parametrization, usage, visitedConstants)));
            }
            // Removing the constant after it is finished lets another branch reach it again
            // without a false cycle. For example, A uses B and C, and both use D; D is resolved
            // twice and no error is raised. Only re-entry along the current path counts as a
            // cycle.
            visitedConstants.remove(parameterConstant);
            return parameterConstant.getValue();
        }
        visitedConstants.remove(parameterConstant);
        return "";
    }

    /**
     * A variable with the name is preferred; a constant with the same name is the fallback. An
     * unknown name comes back as "%name%", so the caller's replace leaves the text as it was. For
     * example, "a%X%" with no parameter X stays "a%X%". One visited set covers both variables and
     * constants reached on the path.
     */
    @VisibleForTesting
    protected String replaceUsageInVariables(ProjectParametrization parametrization, String variableCompleteName,
                                             Set<ProjectParameter> visitedVariables)
            throws ConfigurationAccessDeniedException, ParameterUsageCycleException {

        Optional<ProjectParameter> variable = controller.findParameterByCompleteName(parametrization,
                variableCompleteName, ProjectParameterKind.VARIABLE);
        Optional<ProjectParameter> constant = controller.findParameterByCompleteName(parametrization,
                variableCompleteName, ProjectParameterKind.CONSTANT);
        String untouchedValue = "%" + variableCompleteName + "%";

        if (!variable.isPresent() && !constant.isPresent()) {
            return untouchedValue;
        }

        ProjectParameter parameter;
        if (variable.isPresent()) {
            parameter = variable.get();
        } else {
            parameter = constant.get();
        }

        if (!visitedVariables.add(parameter)) {
            throw new ParameterUsageCycleException(
                    "A cycle in ParameterVariable usages was detected, resolving of values will abort.");
        }

        // A null value resolves to "", as on the constant path.
        if (!(parameter.getValue() == null)) {
            Matcher matcher = ParameterUsagePattern.PATTERN.matcher(parameter.getValue());
            List<String> foundUsages = new ArrayList<>();
            while (matcher.find()) {
                foundUsages.add(matcher.group());
            }
            for (String usage : foundUsages) {
                parameter.setValue(parameter.getValue().replace("%" + usage + "%",
                        replaceUsageInVariables(parametrization, usage, visitedVariables)));
            }
            // Removed after completion for the same reason as on the constant path: shared
            // dependencies reached over different branches are not treated as cycles.
            visitedVariables.remove(parameter);
            return parameter.getValue();
        }
        visitedVariables.remove(parameter);
        return "";

    }

    @VisibleForTesting
    public ConfigurationManager<ProjectParametrization> getConfigurationManager() {
        return ConfigurationManagers.getConfigurationManager(ProjectParametrization.class);
    }

}
