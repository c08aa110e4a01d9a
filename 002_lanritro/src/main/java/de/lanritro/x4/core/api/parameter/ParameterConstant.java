/*
 * Parameter whose value lives in a Value child element and is read and written directly on the
 * field.
 */
package de.lanritro.x4.core.api.parameter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * A parameter whose value is fixed by the project.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterConstant extends ProjectParameter {

	/**
	 * Unlike the value of ParameterVariable, this field is not marked ChangeableAtRuntime.
	 */
	@XmlElement(name = "Value")
	private String value;

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
