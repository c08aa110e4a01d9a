/*
 * One parameter as written in a runtime response, with name, complete name and type as attributes
 * and value and description as child elements. JAXB reads the fields directly. Getters exist only
 * for name, complete name and value, so type and description are set for output and are not read
 * back through this class.
 */
package de.lanritro.x4.core.api.parameter.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * One parameter with its name, complete name (prefixed by its groups), type and description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeParameter {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String completeName;

	@XmlAttribute
	private String type;

	@XmlElement(name = "Value")
	private String value;

	@XmlElement(name = "Description")
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompleteName() {
		return completeName;
	}

	public void setCompleteName(String completeName) {
		this.completeName = completeName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
