/*
 * Numeric adapter property bound to the NumberProperty XML element, keeping its default as text.
 */
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="NumberProperty")
public class NumberProperty extends Property<Double> {

	@Override
	public Class<Double> getPropertyType() {
		return Double.class;
	}

	@Override
	public Double getDefaultValue() {
		// Empty text reads back as null; text that is not a number makes parseDouble throw
		// NumberFormatException.
		if (getDefaultValueAsString().isEmpty()) {
			return null;
		}
		return Double.parseDouble(getDefaultValueAsString());
	}

	@Override
	public void setDefaultValue(Double defaultValue) {
		if (defaultValue == null) {
			setDefaultValueAsString("");
		} else {
			// Stored in Double.toString form, so five becomes 5.0, which parseDouble reads back
			// unchanged.
			setDefaultValueAsString(defaultValue.toString());
		}
	}

}
