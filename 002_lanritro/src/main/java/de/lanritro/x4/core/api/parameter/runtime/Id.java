package de.lanritro.x4.core.api.parameter.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.UUID;

/**
 * Entity class of the runtime "Id" element.
 *
 * 
 */
@XmlRootElement(name = "Id")
@XmlAccessorType(XmlAccessType.FIELD)
public class Id {

	/**
	 * The UUID is written as the text content of the Id element, with no child elements.
	 */
	@XmlValue
	private UUID value;

	/**
	 * @return the id value
	 */
	public UUID getValue() {
		return value;
	}

	/**
	 * @param value the new id value
	 */
	public void setValue(UUID value) {
		this.value = value;
	}

}
