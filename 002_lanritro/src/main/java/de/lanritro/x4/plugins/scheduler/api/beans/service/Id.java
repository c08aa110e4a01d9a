/*
 * JAXB root element Id whose text content is the UUID held here, not a child element.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.UUID;

/**
 * Unique id of a service bean
 *
 */
@XmlRootElement(name = "Id")
@XmlAccessorType(XmlAccessType.FIELD)
public class Id {
	
	/**
	 * Field access means JAXB reads and writes this field directly rather than through the getter.
	 */
	@XmlValue
	private UUID value;

	public UUID getValue() {
		return value;
	}

	public void setValue(UUID value) {
		this.value = value;
	}	
}
