/*
 * JAXB binds the Name child element straight to the field, and getName returns it, or null when
 * the element is absent.
 */
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * One value an EnumProperty may take.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EnumPropertyValue {

	@XmlElement(name="Name")
	private String name;

	public String getName() {
		return name;
	}
}
