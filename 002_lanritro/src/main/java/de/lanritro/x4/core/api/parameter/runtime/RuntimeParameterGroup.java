/*
 * A parameter group in a runtime response. It nests further groups as well as its own constants
 * and variables, all as repeated child elements. The lists have no initial value, so any list that
 * is never set stays null and JAXB writes no elements for it.
 */
package de.lanritro.x4.core.api.parameter.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeParameterGroup {

	@XmlAttribute
	private String name;

	@XmlElement(name = "Group")
	private List<RuntimeParameterGroup> groups;

	@XmlElement(name = "Constant")
	private List<RuntimeParameter> constants;

	@XmlElement(name = "Variable")
	private List<RuntimeParameter> variables;

	public void setName(String name) {
		this.name = name;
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
