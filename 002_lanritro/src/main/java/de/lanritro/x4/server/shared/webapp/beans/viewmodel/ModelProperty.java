package de.lanritro.x4.server.shared.webapp.beans.viewmodel;

import de.lanritro.x4.server.shared.webapp.beans.PropertyBase;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Class that represents a model property, with a fixed name and type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModelProperty")
public class ModelProperty extends PropertyBase {

	/**
	 * Create a new instance
	 * 
	 * @param name
	 *            name of the property
	 * @param readOnly
	 *            whether the property is read only
	 */
	public ModelProperty(final String name, final Boolean readOnly) {
		// Both values go through the inherited setters; readOnly is a boxed Boolean, so null is
		// passed on unchanged.
		setName(name);
		setReadOnly(readOnly);
	}

	/**
	 * For JAXB
	 */
	public ModelProperty() {
	};
}
