/*
 * String adapter property bound to the PasswordProperty XML element; its default is kept and
 * returned as text.
 */
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="PasswordProperty")
public class PasswordProperty extends Property<String> {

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
	public void setDefaultValue(String defaultValue) {
		setDefaultValueAsString(defaultValue);
	}

}
