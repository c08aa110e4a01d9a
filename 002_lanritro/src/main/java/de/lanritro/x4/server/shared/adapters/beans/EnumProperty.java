/*
 * Adapter property whose value is one name from a list of allowed entries, written to XML as a
 * Values wrapper of Value elements.
 */
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Field access makes JAXB read possibleValues directly instead of going through the getters.
 */
@XmlRootElement(name="EnumProperty")
@XmlAccessorType(XmlAccessType.FIELD)
public class EnumProperty extends Property<String> {

	@XmlElementWrapper(name = "Values")
	@XmlElement(name = "Value")
	private List<EnumPropertyValue> possibleValues = new ArrayList<>();

	public List<EnumPropertyValue> getPossibleValues() {
		return possibleValues;
	}

	/**
	 * Replaces the list reference itself; a null here makes getPossibleValuesNames throw
	 * NullPointerException.
	 */
	public void setPossibleValues(List<EnumPropertyValue> possibleValues) {
		this.possibleValues = possibleValues;
	}

	/**
	 * Names come in list order, so entries a and b give {a, b}; an empty list gives an empty
	 * array.
	 */
	public String[] getPossibleValuesNames() {
		return getPossibleValues().stream().map(EnumPropertyValue::getName).toArray(String[]::new);
	}

	@Override
	public Class<String> getPropertyType() {
		return String.class;
	}

	/**
	 * Returns the stored text unchanged, so an unset default reads as an empty string, not null.
	 */
	@Override
	public String getDefaultValue() {
		return getDefaultValueAsString();
	}

	@Override
	public void setDefaultValue(String defaultValue) {
		setDefaultValueAsString(defaultValue);
	}

}
