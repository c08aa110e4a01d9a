/*
 * JAXB-bound holder for one UUID; the XmlValue field is written as the text content of the Id
 * element, not as a child element or attribute.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.UUID;

@XmlRootElement(name = "Id")
@XmlAccessorType(XmlAccessType.FIELD)
public class Id {

	@XmlValue
	private UUID value;

	public UUID getValue() {
		return value;
	}

	public void setValue(UUID value) {
		this.value = value;
	}

}
