/*
 * Flat form of a project's parameters, with each constant and variable reduced to its complete
 * name and value. Entries are built through addConstant and addVariable, or through the live lists
 * the getters return. getCompleteParameterMap merges both lists into one name-to-value lookup.
 */
package de.lanritro.x4.core.api.parameter.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The parameters of a project as flat lists of complete names and values.
 */
@XmlRootElement(name = "ProjectParametrization")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeProjectParametrizationAsList {

	@XmlAttribute
	private UUID id;

	@XmlAttribute
	private String workspace;

	@XmlAttribute
	private String projectName;

	@XmlElement(name = "Constant")
	private List<ReducedRuntimeParameter> constants = new ArrayList<>();

	@XmlElement(name = "Variable")
	private List<ReducedRuntimeParameter> variables = new ArrayList<>();

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public List<ReducedRuntimeParameter> getConstants() {
		return constants;
	}

	public List<ReducedRuntimeParameter> getVariables() {
		return variables;
	}

	/**
	 * Both lists start empty, and anything added here or through the getters counts in
	 * getCompleteParameterMap.
	 */
	public void addConstant(String completeName, String value) {
		constants.add(new ReducedRuntimeParameter(completeName, value));
	}

	public void addVariable(String completeName, String value) {
		variables.add(new ReducedRuntimeParameter(completeName, value));
	}

	/**
	 * Complete name to value, of constants and variables.
	 */
	public Map<String, String> getCompleteParameterMap() {
		// LinkedHashMap keeps insertion order: all constants first, then all variables, each in
		// list order.
		Map<String, String> parameters = new LinkedHashMap<>();
		constants.forEach(e -> parameters.put(e.getCompleteName(), e.getValue()));
		// Variables are put after constants, so on a shared complete name the later value wins but
		// keeps the first position. For example, constant a.b=1 and variable a.b=2 give a.b=2 at
		// the constant's place.
		variables.forEach(e -> parameters.put(e.getCompleteName(), e.getValue()));
		return parameters;
	}
}
