/*
 * Shared base for typed adapter properties that JAXB reads from and writes to XML. Name,
 * description, value and default are all kept as strings. Subclasses supply the property type and
 * convert the default to and from text through the protected string setter. XmlSeeAlso tells JAXB
 * about the five concrete subclasses when it binds this base type.
 */
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ BooleanProperty.class, NumberProperty.class, StringProperty.class, EnumProperty.class, PasswordProperty.class })
public abstract class Property<T> {

	// Kept as null rather than false, so JAXB leaves the attribute out of the XML unless it is
	// set.
	@XmlAttribute( required=false )	private Boolean required;

	@XmlElement(name="Name")
	private String name;

	@XmlElement(name="Desciption")
	private String description;

	@XmlElement(name="Value")
	private String value;

	@XmlElement(name="DefaultValue")
	private String defaultValue;

	public boolean getRequired() {
		return required != null && required;
	}

	public void setRequired(boolean required) {
		// False is stored as null, so getRequired turns both a missing attribute and false into
		// false.
		this.required = required ? required : null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public abstract T getDefaultValue();

	public abstract void setDefaultValue(T defaultValue);

	public abstract Class<T> getPropertyType();

	// Never returns null: an unset default becomes an empty string, which the typed getters treat
	// as having no default.
	public String getDefaultValueAsString() {
		return defaultValue == null ? "" : defaultValue;
	}

	protected void setDefaultValueAsString(String defaultValue) {
		this.defaultValue = defaultValue;
	}

}
