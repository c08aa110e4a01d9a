/*
 * JAXB bean for a named list of allowed values, each written as a Value child element whose value
 * attribute holds the text.
 */
package de.lanritro.x4.core.api.parameter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of allowed values; a parameter whose type is this name must hold one of them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterEnumDefinition {

	@XmlAttribute(required = true)
	private String name;

	/**
	 * Starts empty, so a definition without Value elements yields an empty list rather than null;
	 * setValues can still put null in.
	 */
	@XmlElement(name = "Value")
	private List<EnumValue> values = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<EnumValue> getValues() {
		return values;
	}

	public void setValues(List<EnumValue> values) {
		this.values = values;
	}

	/**
	 * Static nested class, so JAXB can create it without an outer instance; each entry looks like
	 * <Value value="HIGH"/>.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class EnumValue {

		@XmlAttribute(required = true)
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
