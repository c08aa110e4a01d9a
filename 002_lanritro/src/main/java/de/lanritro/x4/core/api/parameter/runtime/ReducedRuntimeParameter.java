package de.lanritro.x4.core.api.parameter.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * A parameter by its complete name (groups and name, separated by dots) with its value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ReducedRuntimeParameter {

	@XmlAttribute
	private String completeName;

	@XmlAttribute
	private String value;

	public ReducedRuntimeParameter() {
	}

	public ReducedRuntimeParameter(String completeName, String value) {
		this.completeName = completeName;
		this.value = value;
	}

	public String getCompleteName() {
		return completeName;
	}

	public String getValue() {
		return value;
	}
}
