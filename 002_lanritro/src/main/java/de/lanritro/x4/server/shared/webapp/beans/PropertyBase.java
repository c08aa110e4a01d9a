package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Base of the properties of a view model: a name that may be read only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PropertyBase {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private Boolean readOnly;

	public void setName(String name) {
		this.name = name;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
}
