/*
 * Free-text adapter property bound to the StringProperty XML element, passing its default through
 * as text.
 */
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "StringProperty")
public class StringProperty extends Property<String> {

	@Override
	public Class<String> getPropertyType() {
		return String.class;
	}

	@Override
	public String getDefaultValue() {
		// An unset default reads as an empty string, not null.
		return getDefaultValueAsString();
	}

	@Override
	public void setDefaultValue(final String defaultValue) {
		setDefaultValueAsString(defaultValue);
	}

}
