package de.lanritro.x4.auth.api;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A group the sign-in server knows, as an AvailableUserAndGroupProvider lists it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Group {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
