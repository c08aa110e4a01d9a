/*
 * Boolean adapter property bound to the BooleanProperty XML element, keeping its default as text.
 */
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "BooleanProperty")
public class BooleanProperty extends Property<Boolean> {

	@Override
	public Class<Boolean> getPropertyType() {
		return Boolean.class;
	}

	@Override
	public Boolean getDefaultValue() {
		// An empty stored default reads back as null; any text other than true, ignoring case,
		// parses as false.
		if (getDefaultValueAsString().isEmpty()) {
			return null;
		}
		return Boolean.parseBoolean(getDefaultValueAsString());
	}

	@Override
	public void setDefaultValue(Boolean defaultValue) {
		if (defaultValue == null) {
			setDefaultValueAsString("");
		} else {
			setDefaultValueAsString(defaultValue.toString());
		}
	}

}
