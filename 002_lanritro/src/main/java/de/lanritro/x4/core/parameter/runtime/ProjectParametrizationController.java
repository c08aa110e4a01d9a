/*
 * Exposes project parametrizations held by a configuration manager as runtime models and applies
 * value updates to their variables. Reads fetch the entry by id, pass it through the filter to
 * drop groups and variables the access control rejects, and convert the result either into a
 * nested group tree or into flat lists, where each parameter carries a dot-joined complete name
 * built from its enclosing group names. Writes resolve each dot-separated name against the entry's
 * unfiltered configuration with findParameterByCompleteName, which checks access on every group on
 * the path and on the final variable, then set and validate values and persist only when every
 * name resolved and every value validated. Password values are never copied into runtime models,
 * and an empty password in an update leaves the stored value in place.
 */
package de.lanritro.x4.core.parameter.runtime;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.core.api.config.ConfigurationAccessDeniedException;
import de.lanritro.x4.core.api.config.ConfigurationAccessException;
import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.config.ConfigurationManagers;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.config.ConfigurationNotFoundException;
import de.lanritro.x4.core.api.parameter.ParameterConstant;
import de.lanritro.x4.core.api.parameter.ParameterGroup;
import de.lanritro.x4.core.api.parameter.ParameterVariable;
import de.lanritro.x4.core.api.parameter.ProjectParameter;
import de.lanritro.x4.core.api.parameter.ProjectParameterKind;
import de.lanritro.x4.core.api.parameter.ProjectParametrization;
import de.lanritro.x4.core.api.parameter.runtime.ProjectParametrizationIdsResponse;
import de.lanritro.x4.core.api.parameter.runtime.ReducedRuntimeParameter;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeParameter;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeParameterGroup;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeProjectParametrization;
import de.lanritro.x4.core.api.parameter.runtime.RuntimeProjectParametrizationAsList;
import de.lanritro.x4.core.parameter.validation.ProjectParameterTypeValidator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import joptsimple.internal.Strings;

/**
 * Offers operations to get and modify project parametrizations.
 *
 */
public class ProjectParametrizationController {

    /**
     * Source of the stored parametrizations, read by id or in full and written back by id.
     */
    private final ConfigurationManager<ProjectParametrization> configurationManager;
    private final ProjectParameterAccessControl accessControl;
    private final ProjectParametrizationFilter filter;
    private final ProjectParameterTypeValidator typeValidator;

    /**
     * The filter receives the same access control, so filtered reads and name lookups apply one
     * set of access rules.
     */
    public ProjectParametrizationController(ProjectParameterAccessControl accessControl) {
        this.configurationManager = ConfigurationManagers.getConfigurationManager(ProjectParametrization.class);
        this.accessControl = accessControl;
        this.filter = new ProjectParametrizationFilter(accessControl);
        this.typeValidator = new ProjectParameterTypeValidator();
    }

    /**
     * Lets a test supply its own configuration manager instead of the registered one.
     */
    @VisibleForTesting
    protected ProjectParametrizationController(ProjectParameterAccessControl accessControl, ConfigurationManager<ProjectParametrization> configurationManager) {
        this.configurationManager = configurationManager;
        this.accessControl = accessControl;
        this.filter = new ProjectParametrizationFilter(accessControl);
        this.typeValidator = new ProjectParameterTypeValidator();
    }

    /**
     * Retrieves the ids of all project parametrizations.
     *
     * @return Project parametrization ids.
     */
    public ProjectParametrizationIdsResponse getProjectParametrization() {
        // One id entry per stored configuration, carrying project id, project name and repository
        // name as workspace; no access filtering is applied here.
        return new ProjectParametrizationIdsResponse(configurationManager.getConfigurations().stream()
                .map(this::toProjectParameterId)
                .collect(Collectors.toList()));
    }

    /**
     * Modifies a single project parameter variable.
     * @param id Project id.
     * @param update Parameter variable definition.
     * @throws ConfigurationModificationException If the configuration could not be updated.
     */
    public void updateProjectParameter(UUID id, ReducedRuntimeParameter update) throws ConfigurationModificationException {
        // Wraps the single variable into a list-form update with no constants, so it goes through
        // the same checks and the same all-or-nothing save as a full patch.
        RuntimeProjectParametrizationAsList runtimeProjectParametrization = new RuntimeProjectParametrizationAsList();
        runtimeProjectParametrization.getVariables().add(update);

        patchProjectParametrization(id, runtimeProjectParametrization);
    }

    /**
     * Updates project parametrization.
     * @param id Project id.
     * @param update Partial update. Constants are read-only and must be empty. Variables are identified by their complete name and carry the new value.
     * @throws ConfigurationModificationException If the configuration could not be updated.
     */
    public void patchProjectParametrization(UUID id, RuntimeProjectParametrizationAsList update) throws ConfigurationModificationException {
        // Lookups and value changes work on the entry's configuration, not on a filtered clone, so
        // the setValue calls below change the object that is later passed to updateConfiguration.
        ProjectParametrization configuration = findConfigurationEntryById(id).getConfiguration();
        List<String> notExsitingVariableParameterNames = new ArrayList<>();
        List<String> typeValidationErrors = new ArrayList<>();
        // A single constant in the update rejects the whole patch before any variable is looked
        // at.
        List<ReducedRuntimeParameter> constantParameterNames = update.getConstants();

        // check constants: Must be empty
        if (!constantParameterNames.isEmpty()) {
            // For example, constants with complete names "db.url" and "timeout" give a message
            // ending in "db.url, timeout".
            throw new ConfigurationAccessException("The following parameters are read-only and can't be updated: "
                    + Strings.join(constantParameterNames.stream()
                            .map(ReducedRuntimeParameter::getCompleteName)
                            .collect(Collectors.toList()), ", "));
        }

        // Errors are collected across all variables instead of stopping at the first, so one
        // exception reports every bad name or value; an access-denied exception from the lookup is
        // thrown outside the try and stops the loop at once.
        for (ReducedRuntimeParameter parameter : update.getVariables()) {
            // Only variables reached through accessible groups resolve; an existing but
            // inaccessible group or variable throws ConfigurationAccessDeniedException.
            Optional<ProjectParameter> findVariableParameterByCompleteName = findParameterByCompleteName(configuration, parameter.getCompleteName(), ProjectParameterKind.VARIABLE);

            if (findVariableParameterByCompleteName.isPresent()) {
                ProjectParameter variable = findVariableParameterByCompleteName.get();

                try {
                    // for password type skip update if no value was provided
                    if (isPasswordParameter(variable) && Strings.isNullOrEmpty(parameter.getValue())) {
                        // Both null and "" count as no value, so a password form field sent back
                        // empty does not overwrite the stored password.
                        continue;
                    }

                    // The value is set before validation because the validator checks the
                    // variable's current value against its type and the parametrization's enums.
                    variable.setValue(parameter.getValue());
                    typeValidator.validateType(variable, configuration.getEnums());
                } catch (Exception e) {
                    // Any exception from setting or validating ends up as this one message, which
                    // names the value, the complete name and the declared type.
                    typeValidationErrors.add("Value [ " + parameter.getValue() + " ] for parameter [ "
                            + parameter.getCompleteName() + " ] does not match data type [ " + variable.getType() + " ]");
                }
            } else if (!notExsitingVariableParameterNames.contains(parameter.getCompleteName())) {
                // A name sent twice is reported once.
                notExsitingVariableParameterNames.add(parameter.getCompleteName());
            }
        }

        // check type validation exceptions
        if (!typeValidationErrors.isEmpty()) {
            // When both occur, type errors are reported and unknown names are not.
            throw new ConfigurationAccessException("Data type validation error for parameters: "
                    + Strings.join(typeValidationErrors, ", "));
        }

        // check existence of all variable parameters
        if (notExsitingVariableParameterNames.isEmpty()) {
            // Reached only when no constant, type error or unknown name was found, so either every
            // variable in the update is saved or the configuration is not written at all.
            configurationManager.updateConfiguration(id, configuration);
        } else {
            throw new ConfigurationAccessException("Unknown or invalid parameter variables: "
                                + Strings.join(notExsitingVariableParameterNames, ", "));
        }
    }

    /**
     * Retrieves one project parametrization by the given id and transforms it to a runtime parameter model.
     * @param id Project id.
     * @return Project parametrization as runtime parameters.
     */
    public RuntimeProjectParametrizationAsList findProjectParametersById(UUID id) {
        // Same lookup and filtering as findProjectParametrizationById, but the result is flattened
        // into lists instead of nested groups.
        ConfigurationEntry<ProjectParametrization> configurationEntry = findConfigurationEntryById(id);
        ProjectParametrization parameter = filter.filter(configurationEntry.getConfiguration());

        // Each top-level group is flattened recursively, and the results are merged pairwise in
        // group order; with no groups the reduce is empty and a fresh list is used.
        RuntimeProjectParametrizationAsList result = convert(parameter.getGroups(), this::toRuntimeParameters).stream()
                .reduce(this::merge).orElse(new RuntimeProjectParametrizationAsList());
        // Set after the reduce because merge copies only constants and variables.
        result.setId(configurationEntry.getProjectId());
        result.setWorkspace(configurationEntry.getRepositoryName());
        result.setProjectName(configurationEntry.getProjectName());
        // Root-level parameters have no prefix, so their name equals their complete name; they are
        // appended after all group entries.
        convert(parameter.getConstants(), this::toRuntimeParameter).stream()
                .forEach(e -> result.addConstant(e.getName(), e.getValue()));
        convert(parameter.getVariables(), this::toRuntimeParameter).stream()
                .forEach(e -> result.addVariable(e.getName(), e.getValue()));

        return result;
    }

    /**
     * Retrieves one project parametrization by the given id. Result has the grouped model from the repository config.
     * Filter: Leaves only accessible groups and variables.
     * @param id Project id.
     * @return Project parametrization.
     */
    public RuntimeProjectParametrization findProjectParametrizationById(UUID id) {
        // Reads the entry and filters it before building the model, so inaccessible groups and
        // variables never reach the result.
        ConfigurationEntry<ProjectParametrization> configurationEntry = findConfigurationEntryById(id);
        ProjectParametrization parameter = filter.filter(configurationEntry.getConfiguration());

        RuntimeProjectParametrization result = new RuntimeProjectParametrization();
        result.setId(configurationEntry.getProjectId());
        result.setWorkspace(configurationEntry.getRepositoryName());
        result.setProjectName(configurationEntry.getProjectName());
        // Enums come from the filtered clone and are passed through unchanged.
        result.setEnums(parameter.getEnums());
        // Groups keep their nesting, and every parameter inside gets a complete name built from
        // its group path.
        result.setGroups(convert(parameter.getGroups(), this::toRuntimeParameterGroup));
        result.setConstants(convert(parameter.getConstants(), this::toRuntimeParameter));
        result.setVariables(convert(parameter.getVariables(), this::toRuntimeParameter));

        return result;
    }

    /**
     * Resolves a parameter by its complete, dot-separated name like uri or db.password.
     * @param parametrization Parametrization to search in.
     * @param completeParameterName Group names and parameter name, separated by dots.
     * @param kind Kind of the parameter to look for.
     * @return The parameter, or empty if it does not exist.
     * @throws ConfigurationAccessDeniedException If permission levels do not suffice.
     */
    public Optional<ProjectParameter> findParameterByCompleteName(ProjectParametrization parametrization, String completeParameterName, ProjectParameterKind kind) throws ConfigurationAccessDeniedException {
        // A null or empty name returns empty without looking at the parametrization.
        if (!Strings.isNullOrEmpty(completeParameterName)) {
            // Pattern.quote is needed because split takes a regular expression, where a bare "."
            // would match every character. For example, "db.password" gives ["db", "password"]; a
            // name made only of dots gives no parts, the loop does not run and the result is
            // empty.
            String[] parameterNameParts = completeParameterName.split(Pattern.quote("."));
            List<ParameterGroup> searchScopeGroup = parametrization.getGroups();
            List<? extends ProjectParameter> searchScopeRootLevel = getSearchScopeRootLevel(parametrization, kind);

            // Every part but the last names a group and narrows the scope; the last part is looked
            // up among the parameters of the kind asked for in the current scope.
            for (int i = 0; i < parameterNameParts.length; i++) {
                String searchName = parameterNameParts[i];

                // Trace for "db.password": at i = 0 group "db" is found and, if accessible,
                // becomes the scope; at i = 1 "password" is searched in db's variables or
                // constants.
                if (i + 1 == parameterNameParts.length) {
                    return findRootLevelParameter(kind, completeParameterName, searchScopeRootLevel, searchName);
                } else {
                    Optional<ParameterGroup> findFirst = searchScopeGroup.stream()
                            .filter(e -> e.getName().equals(searchName)).findFirst();

                    // An existing group that access control rejects throws instead of returning
                    // empty, so callers can tell "no such parameter" from "not allowed".
                    if (findFirst.isPresent() && accessControl.isAllowedToAccess(findFirst.get())) {
                        searchScopeGroup = findFirst.get().getGroups();
                        searchScopeRootLevel = getSearchScopeRootLevel(findFirst.get(), kind);
                    } else if (findFirst.isPresent()) {
                        throw new ConfigurationAccessDeniedException("Missing privileges to access " + completeParameterName);
                    } else {
                        // A missing group ends the search and returns empty.
                        break;
                    }
                }

            }

        }

        return Optional.empty();
    }

    /**
     * Variables get an additional access check on the found parameter itself; constants are
     * returned with only the groups on their path checked.
     */
    private Optional<ProjectParameter> findRootLevelParameter(ProjectParameterKind kind, String completeParameterName,
            List<? extends ProjectParameter> searchScopeRootLevel, String searchName) throws ConfigurationAccessDeniedException {
        if (kind == ProjectParameterKind.VARIABLE) {
            return findVariableParameterByName(completeParameterName, searchScopeRootLevel, searchName);
        } else {
            return findParameterByName(searchScopeRootLevel, searchName);
        }
    }

    /**
     * Any kind other than CONSTANT selects variables.
     */
    private List<? extends ProjectParameter> getSearchScopeRootLevel(ProjectParametrization parametrization, ProjectParameterKind kind) {
        if (kind == ProjectParameterKind.CONSTANT) {
            return parametrization.getConstants();
        } else {
            return parametrization.getVariables();
        }
    }

    /**
     * Same choice as the root-level overload, applied to a group, which exposes the same two
     * lists.
     */
    private List<? extends ProjectParameter> getSearchScopeRootLevel(ParameterGroup group, ProjectParameterKind kind) {
        if (kind == ProjectParameterKind.CONSTANT) {
            return group.getConstants();
        } else {
            return group.getVariables();
        }
    }

    /**
     * An inaccessible variable throws rather than returning empty, matching the group check in
     * findParameterByCompleteName.
     */
    private Optional<ProjectParameter> findVariableParameterByName(String completeParameterName, List<? extends ProjectParameter> searchScope,
            String searchName) throws ConfigurationAccessDeniedException {

        Optional<ProjectParameter> findFirst = findParameterByName(searchScope, searchName);

        if (findFirst.isPresent() && !accessControl.isAllowedToAccess((ParameterVariable) findFirst.get())) {
            throw new ConfigurationAccessDeniedException("Missing privileges to access " + completeParameterName);
        }

        return findFirst;
    }

    /**
     * Exact, case-sensitive match on the name; when names repeat, only the first in list order is
     * found.
     */
    protected Optional<ProjectParameter> findParameterByName(List<? extends ProjectParameter> searchScope, String searchName) {
        return searchScope.stream().filter(e -> e.getName().equals(searchName)).map(ProjectParameter.class::cast).findFirst();
    }

    /**
     * Starts the recursion with an empty prefix, so it fits as a method reference for top-level
     * groups.
     */
    private RuntimeParameterGroup toRuntimeParameterGroup(ParameterGroup group) {
        return toRuntimeParameterGroup(group, new LinkedList<>());
    }

    private RuntimeProjectParametrizationAsList toRuntimeParameters(ParameterGroup group) {
        return toRuntimeParameters(group, new LinkedList<>());
    }

    /**
     * With an empty prefix, the complete name of a root-level parameter is just its name.
     */
    private RuntimeParameter toRuntimeParameter(ParameterVariable variable) {
        return toRuntimeParameter(variable, new LinkedList<>());
    }

    private RuntimeParameter toRuntimeParameter(ParameterConstant constant) {
        return toRuntimeParameter(constant, new LinkedList<>());
    }

    private RuntimeParameterGroup toRuntimeParameterGroup(ParameterGroup group, LinkedList<String> parentPrefixes) {
        RuntimeParameterGroup result = new RuntimeParameterGroup();
        // Copied so that sibling groups do not share one prefix list; each level appends only its
        // own name, so group "db" gives ["db"] and its subgroup "replica" gives ["db", "replica"].
        LinkedList<String> prefixes = new LinkedList<>(parentPrefixes);
        prefixes.addLast(group.getName());

        result.setName(group.getName());
        result.setConstants(convert(group.getConstants(), constant -> toRuntimeParameter(constant, prefixes)));
        result.setVariables(convert(group.getVariables(), variable -> toRuntimeParameter(variable, prefixes)));
        result.setGroups(convert(group.getGroups(), subgroup -> toRuntimeParameterGroup(subgroup, prefixes)));

        return result;
    }

    private RuntimeProjectParametrizationAsList toRuntimeParameters(ParameterGroup group, LinkedList<String> parentPrefixes) {
        LinkedList<String> prefixes = new LinkedList<>(parentPrefixes);
        prefixes.addLast(group.getName());

        // Subgroups are flattened first, so entries from deeper groups come before this group's
        // own constants and variables.
        RuntimeProjectParametrizationAsList result = convert(group.getGroups(), subGroup -> toRuntimeParameters(subGroup, prefixes)).stream()
                .reduce(this::merge).orElse(new RuntimeProjectParametrizationAsList());
        // Entries here are added under their complete name, such as "db.replica.url", which keeps
        // flattened names unique across groups.
        convert(group.getConstants(), constant -> toRuntimeParameter(constant, prefixes)).stream()
                .forEach(e -> result.addConstant(e.getCompleteName(), e.getValue()));
        convert(group.getVariables(), constant -> toRuntimeParameter(constant, prefixes)).stream()
                .forEach(e -> result.addVariable(e.getCompleteName(), e.getValue()));

        return result;
    }

    private RuntimeParameter toRuntimeParameter(ProjectParameter parameter, final LinkedList<String> parentPrefixes) {
        RuntimeParameter result = createBaseRuntimeParameter(parameter, parentPrefixes);

        // do not set value for parameters of type 'password'
        if (!isPasswordParameter(parameter)) {
            result.setValue(parameter.getValue());
        }

        return result;
    }

    private boolean isPasswordParameter(ProjectParameter parameter) {
        // Case-insensitive, so "Password" and "PASSWORD" match as well; a null type gives false.
        return "password".equalsIgnoreCase(parameter.getType());
    }

    private RuntimeParameter createBaseRuntimeParameter(ProjectParameter from, LinkedList<String> parentPrefixes) {
        RuntimeParameter result = new RuntimeParameter();
        result.setName(from.getName());
        if (parentPrefixes.isEmpty()) {
            result.setCompleteName(from.getName());
        } else {
            // For example, prefixes ["db", "replica"] and name "url" give "db.replica.url".
            result.setCompleteName(String.join(".", parentPrefixes) + "." + from.getName());
        }
        result.setType(from.getType());
        result.setDescription(from.getDescription());

        return result;
    }

    /**
     * Maps an entry to the id fields shown in the list of all parametrizations.
     */
    private ProjectParametrizationIdsResponse.ProjectParametrizationId toProjectParameterId(ConfigurationEntry<ProjectParametrization> configuration) {
        ProjectParametrizationIdsResponse.ProjectParametrizationId result = new ProjectParametrizationIdsResponse.ProjectParametrizationId();
        result.setId(configuration.getProjectId());
        result.setProjectName(configuration.getProjectName());
        result.setWorkspace(configuration.getRepositoryName());

        return result;
    }

    private ConfigurationEntry<ProjectParametrization> findConfigurationEntryById(UUID id) {
        // A missing id raises ConfigurationNotFoundException instead of returning empty, so every
        // by-id read and every patch fail the same way.
        return configurationManager.findConfigurationEntry(id)
                .orElseThrow(() -> new ConfigurationNotFoundException("No project parameters found for id: " + id));
    }

    /**
     * Keeps the list order and returns a new list, leaving the input list as it was.
     */
    private <T, R> List<R> convert(List<T> list, Function<T, R> converterFunction) {
        return list.stream().map(converterFunction).collect(Collectors.toList());
    }

    /**
     * Builds a new object with first's entries followed by second's, so as a reduce step it keeps
     * group order and does not change its inputs; id, workspace and project name are not copied.
     */
    private RuntimeProjectParametrizationAsList merge(RuntimeProjectParametrizationAsList first, RuntimeProjectParametrizationAsList second) {
        RuntimeProjectParametrizationAsList result = new RuntimeProjectParametrizationAsList();
        result.getConstants().addAll(first.getConstants());
        result.getVariables().addAll(first.getVariables());
        result.getConstants().addAll(second.getConstants());
        result.getVariables().addAll(second.getVariables());

        return result;
    }
}
