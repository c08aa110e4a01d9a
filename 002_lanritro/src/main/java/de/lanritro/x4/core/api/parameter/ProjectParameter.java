package de.lanritro.x4.core.api.parameter;

import de.lanritro.x4.core.api.config.ConfigurationId;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A named parameter of a project, e.g. &lt;Variable name="url" type="String"&gt;&lt;Value&gt;...&lt;/Value&gt;&lt;/Variable&gt;.
 * The value is held by the subclasses, because only variables may change at runtime.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class ProjectParameter {

	@XmlAttribute(required = true)
	@ConfigurationId
	private String name;

	@XmlAttribute
	private String type;

	@XmlElement(name = "Description")
	private String description;

	/**
	 * Encrypted value of a password parameter as read, written back unchanged while the value stays the same.
	 */
	@XmlTransient
	private String encryptedValue;

	@XmlTransient
	private String previousValue;

	public abstract String getValue();

	public abstract void setValue(String value);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEncryptedValue() {
		return encryptedValue;
	}

	public void setEncryptedValue(String encryptedValue) {
		this.encryptedValue = encryptedValue;
	}

	public String getPreviousValue() {
		return previousValue;
	}

	public void setPreviousValue(String previousValue) {
		this.previousValue = previousValue;
	}
}
