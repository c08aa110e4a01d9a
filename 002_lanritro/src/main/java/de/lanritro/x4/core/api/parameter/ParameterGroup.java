/*
 * JAXB bean for a recursive tree of parameters: a group holds access rights, constants, variables
 * and nested groups, each list written as repeated child elements. Constants and variables pass
 * through password adapters as they are read and written. The name is marked ConfigurationId, the
 * field that matches this group between project and runtime file.
 */
package de.lanritro.x4.core.api.parameter;

import de.lanritro.x4.core.api.config.ConfigurationId;
import de.lanritro.x4.core.api.parameter.XmlAdapter.ConstantParamPasswordXmlAdapter;
import de.lanritro.x4.core.api.parameter.XmlAdapter.VariableParamPasswordXmlAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of parameters and subgroups; its parameters are addressed as group.name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterGroup {

	@XmlAttribute(required = true)
	@ConfigurationId
	private String name;

	/**
	 * Each AccessRight element adds one string; the lists start empty, so missing elements give
	 * empty lists rather than null.
	 */
	@XmlElement(name = "AccessRight")
	private List<String> accessRight = new ArrayList<>();

	/**
	 * On a list field the adapter converts each ParameterConstant one by one as it is read or
	 * written.
	 */
	@XmlElement(name = "Constant")
	@XmlJavaTypeAdapter(ConstantParamPasswordXmlAdapter.class)
	private List<ParameterConstant> constants = new ArrayList<>();

	/**
	 * Variables have their own adapter type, so password handling for them is configured
	 * separately from constants.
	 */
	@XmlElement(name = "Variable")
	@XmlJavaTypeAdapter(VariableParamPasswordXmlAdapter.class)
	private List<ParameterVariable> variables = new ArrayList<>();

	/**
	 * Groups can nest to any depth in this class, so code walking the tree has to recurse through
	 * getGroups.
	 */
	@XmlElement(name = "Group")
	private List<ParameterGroup> groups = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getAccessRight() {
		return accessRight;
	}

	public void setAccessRight(List<String> accessRight) {
		this.accessRight = accessRight;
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

	/**
	 * Setters replace the list itself, so a null passed here overrides the empty default.
	 */
	public void setGroups(List<ParameterGroup> groups) {
		this.groups = groups;
	}
}
