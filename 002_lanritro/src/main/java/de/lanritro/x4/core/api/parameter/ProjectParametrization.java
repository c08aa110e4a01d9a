/*
 * Holds a project's parameter definitions as JAXB maps them to and from the .param file, with one
 * list each for enum definitions, constants, variables and groups. Each repeated XML element
 * becomes one list entry. Field access is used, so JAXB reads and writes the fields directly, and
 * the getters and setters serve other callers.
 */
package de.lanritro.x4.core.api.parameter;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.core.api.parameter.XmlAdapter.ConstantParamPasswordXmlAdapter;
import de.lanritro.x4.core.api.parameter.XmlAdapter.VariableParamPasswordXmlAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a project, read from the file &lt;project&gt;.param at the project root.
 */
@XmlRootElement(name = "ProjectParametrization")
@XmlAccessorType(XmlAccessType.FIELD)
@ConfigurationFile(configurationFileEnding = "param", cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER)
public class ProjectParametrization {

	@XmlElement(name = "Enum")
	private List<ParameterEnumDefinition> enums = new ArrayList<>();

	/**
	 * Constants and variables each pass through their own adapter when read or written, and the
	 * adapter is applied to every entry of the list.
	 */
	@XmlElement(name = "Constant")
	@XmlJavaTypeAdapter(ConstantParamPasswordXmlAdapter.class)
	private List<ParameterConstant> constants = new ArrayList<>();

	@XmlElement(name = "Variable")
	@XmlJavaTypeAdapter(VariableParamPasswordXmlAdapter.class)
	private List<ParameterVariable> variables = new ArrayList<>();

	@XmlElement(name = "Group")
	private List<ParameterGroup> groups = new ArrayList<>();

	/**
	 * The getters return the live lists, not copies, so a caller's changes go straight into this
	 * object.
	 */
	public List<ParameterEnumDefinition> getEnums() {
		return enums;
	}

	/**
	 * The lists start empty, so absent elements still give an empty list, but a setter may store
	 * null.
	 */
	public void setEnums(List<ParameterEnumDefinition> enums) {
		this.enums = enums;
	}

	public List<ParameterConstant> getConstants() {
		return constants;
	}

	public void setConstants(List<ParameterConstant> constants) {
		this.constants = constants;
	}

	public List<ParameterVariable> getVariables() {
		return variables;
	}

	public void setVariables(List<ParameterVariable> variables) {
		this.variables = variables;
	}

	public List<ParameterGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<ParameterGroup> groups) {
		this.groups = groups;
	}
}
