package de.lanritro.x4.core.api.parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Flattens a project parametrization into name/value views. Group members get their dotted group
 * path as a prefix.
 */
public class ProjectParametrizationDataController {

	/**
	 * Held by reference, so every call reads the current contents of the parametrization.
	 */
	private ProjectParametrization projectParametrization;

	/** The Constant GROUP_DELIMITER. */
	public static final String GROUP_DELIMITER = ".";

	/**
	 * constructor for the data controller
	 *
	 * @param projectParametrization
	 *            the parametrization. This is directly accessed, so be carful!
	 */
	public ProjectParametrizationDataController(ProjectParametrization projectParametrization) {
		this.projectParametrization = projectParametrization;
	}

	/**
	 * @return special format - Key: the hierarchical name of the parameter,
	 *         regarding structure, Value: the value of the parameter
	 */
	public Map<String, String> getCompleteParameterMap(ProjectParameterKind parameterKind) {
		// Later puts overwrite earlier ones. With ALL, a constant replaces a variable of the same
		// name, and a group entry replaces a top-level entry with the same dotted key.
		Map<String, String> parameters = new HashMap<>();

		// A null kind matches no branch, and nested groups also add nothing, so the result is
		// empty.
		if (parameterKind == ProjectParameterKind.ALL) {
			projectParametrization.getVariables().forEach(e -> parameters.put(e.getName(), e.getValue()));
			projectParametrization.getConstants().forEach(e -> parameters.put(e.getName(), e.getValue()));
		} else if (parameterKind == ProjectParameterKind.VARIABLE) {
			projectParametrization.getVariables().forEach(e -> parameters.put(e.getName(), e.getValue()));
		} else if (parameterKind == ProjectParameterKind.CONSTANT) {
			projectParametrization.getConstants().forEach(e -> parameters.put(e.getName(), e.getValue()));
		}

		// Top-level groups start with an empty parent prefix.
		if (!projectParametrization.getGroups().isEmpty()) {
			projectParametrization.getGroups()
					.forEach(group -> parameters.putAll(getCompleteGroupParameters(group, "", parameterKind)));
		}

		return parameters;
	}

	/**
	 * @return A filtered Set of all Names of the Parameters without values. The
	 *         set contains the complete across all structures of the
	 *         parameters.
	 */
	public Set<String> getParametersNamesSet(ProjectParameterKind parameterKind) {
		// Duplicate names collapse here, unlike in getParametersNamesList.
		return getCompleteParameterMap(parameterKind).keySet();
	}

	/**
	 * @return the parameters as list
	 */
	public List<ProjectParameterPair> getParametersList(ProjectParameterKind parameterKind) {
		// Unlike the map, the list keeps duplicates and order: variables first, then constants,
		// then each group depth-first.
		List<ProjectParameterPair> parameters = new ArrayList<>();

		if (parameterKind == ProjectParameterKind.ALL) {
			projectParametrization.getVariables()
					.forEach(e -> parameters.add(new ProjectParameterPair(e.getName(), e.getValue())));
			projectParametrization.getConstants()
					.forEach(e -> parameters.add(new ProjectParameterPair(e.getName(), e.getValue())));
		} else if (parameterKind == ProjectParameterKind.VARIABLE) {
			projectParametrization.getVariables()
					.forEach(e -> parameters.add(new ProjectParameterPair(e.getName(), e.getValue())));
		} else if (parameterKind == ProjectParameterKind.CONSTANT) {
			projectParametrization.getConstants()
					.forEach(e -> parameters.add(new ProjectParameterPair(e.getName(), e.getValue())));
		}

		if (!projectParametrization.getGroups().isEmpty()) {
			projectParametrization.getGroups()
					.forEach(group -> parameters.addAll(getCompleteGroupParametersList(group, "", parameterKind)));
		}

		return parameters;
	}

	/**
	 * @return A filtered List of all Names of the Parameters without values.
	 *         The list contains the complete across all structures of the
	 *         parameters.
	 */
	public List<String> getParametersNamesList(ProjectParameterKind parameterKind) {
		// May contain the same name more than once.
		return getParametersList(parameterKind).stream().map(ProjectParameterPair::getName)
				.collect(Collectors.toList());
	}

	/**
	 * @param group
	 *            - Group to iterate
	 * @param parentGroupName
	 *            - Name of all Parent Groups
	 * @return see {@link #getCompleteParameterMap(ProjectParameterKind)}
	 */
	private Map<String, String> getCompleteGroupParameters(ParameterGroup group, String parentGroupName,
			ProjectParameterKind parameterKind) {
		// Nested groups build dotted keys. Group "db" inside "conn" gives the prefix "conn.db.",
		// so parameter "url" becomes "conn.db.url".
		String prefix = parentGroupName + group.getName() + GROUP_DELIMITER;
		Map<String, String> parameters = new HashMap<>();

		if (parameterKind == ProjectParameterKind.ALL) {
			group.getVariables().forEach(e -> parameters.put(prefix + e.getName(), e.getValue()));
			group.getConstants().forEach(e -> parameters.put(prefix + e.getName(), e.getValue()));
		} else if (parameterKind == ProjectParameterKind.VARIABLE) {
			group.getVariables().forEach(e -> parameters.put(prefix + e.getName(), e.getValue()));
		} else if (parameterKind == ProjectParameterKind.CONSTANT) {
			group.getConstants().forEach(e -> parameters.put(prefix + e.getName(), e.getValue()));
		}

		if (!group.getGroups().isEmpty()) {
			// The prefix already ends with the delimiter, so subgroups append their own names
			// directly.
			group.getGroups()
					.forEach(subgroup -> parameters.putAll(getCompleteGroupParameters(subgroup, prefix, parameterKind)));
		}

		return parameters;
	}

	/**
	 * @param group
	 *            - Group to iterate
	 * @param parentGroupName
	 *            - Name of all Parent Groups
	 * @return see {@link #getParametersList(ProjectParameterKind)}
	 */
	private List<ProjectParameterPair> getCompleteGroupParametersList(ParameterGroup group, String parentGroupName,
			ProjectParameterKind parameterKind) {
		// adds a delimiter, to write it in the keys
		String prefix = parentGroupName + group.getName() + GROUP_DELIMITER;
		List<ProjectParameterPair> parameters = new ArrayList<>();

		if (parameterKind == ProjectParameterKind.ALL) {
			group.getVariables()
					.forEach(e -> parameters.add(new ProjectParameterPair(prefix + e.getName(), e.getValue())));
			group.getConstants()
					.forEach(e -> parameters.add(new ProjectParameterPair(prefix + e.getName(), e.getValue())));
		} else if (parameterKind == ProjectParameterKind.VARIABLE) {
			group.getVariables()
					.forEach(e -> parameters.add(new ProjectParameterPair(prefix + e.getName(), e.getValue())));
		} else if (parameterKind == ProjectParameterKind.CONSTANT) {
			group.getConstants()
					.forEach(e -> parameters.add(new ProjectParameterPair(prefix + e.getName(), e.getValue())));
		}

		if (!group.getGroups().isEmpty()) {
			// Depth-first: a group's own entries come before those of its subgroups.
			group.getGroups().forEach(
					subgroup -> parameters.addAll(getCompleteGroupParametersList(subgroup, prefix, parameterKind)));
		}

		return parameters;
	}
}
