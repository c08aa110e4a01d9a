/*
 * Parameter whose Value element may change at runtime and which carries its own access rights,
 * kept apart from those of its group.
 */
package de.lanritro.x4.core.api.parameter;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter whose value may be changed at runtime by users holding one of its access rights.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterVariable extends ProjectParameter {

	/**
	 * ChangeableAtRuntime marks this value for the runtime file; the inherited name, marked
	 * ConfigurationId, identifies the variable there.
	 */
	@XmlElement(name = "Value")
	@ChangeableAtRuntime
	private String value;

	/**
	 * Starts empty, so a variable without AccessRight elements has an empty list rather than null.
	 */
	@XmlElement(name = "AccessRight")
	private List<String> accessRight = new ArrayList<>();

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	public List<String> getAccessRight() {
		return accessRight;
	}

	public void setAccessRight(List<String> accessRight) {
		this.accessRight = accessRight;
	}
}
