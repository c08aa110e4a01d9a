/*
 * The tree form of a project's parameters in a runtime response. Id, workspace and project name
 * are attributes, and enum definitions, top-level groups, constants and variables are child
 * elements. Its root element has the same name, ProjectParametrization, as the .param class and
 * the flat list form, so one XML name stands for three shapes. Only setters exist, and lists left
 * unset stay null and produce no elements.
 */
package de.lanritro.x4.core.api.parameter.runtime;

import de.lanritro.x4.core.api.parameter.ParameterEnumDefinition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;
import java.util.UUID;

/**
 * The parameters of a project grouped as in its .param file.
 */
@XmlRootElement(name = "ProjectParametrization")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeProjectParametrization {

	@XmlAttribute
	private UUID id;

	@XmlAttribute
	private String workspace;

	@XmlAttribute
	private String projectName;

	@XmlElement(name = "Enum")
	private List<ParameterEnumDefinition> enums;

	@XmlElement(name = "Group")
	private List<RuntimeParameterGroup> groups;

	@XmlElement(name = "Constant")
	private List<RuntimeParameter> constants;

	@XmlElement(name = "Variable")
	private List<RuntimeParameter> variables;

	public void setId(UUID id) {
		this.id = id;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setEnums(List<ParameterEnumDefinition> enums) {
		this.enums = enums;
	}

	public void setGroups(List<RuntimeParameterGroup> groups) {
		this.groups = groups;
	}

	public void setConstants(List<RuntimeParameter> constants) {
		this.constants = constants;
	}

	public void setVariables(List<RuntimeParameter> variables) {
		this.variables = variables;
	}
}
