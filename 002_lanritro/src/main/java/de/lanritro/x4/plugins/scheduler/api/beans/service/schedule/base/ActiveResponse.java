/*
 * Wraps one boolean as the text of an Active root element.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "Active")
@XmlAccessorType(XmlAccessType.FIELD)
public class ActiveResponse {
	
	/**
	 * XmlValue makes the flag the element's text, for example <Active>true</Active>; it is false
	 * until set.
	 */
	@XmlValue
	private boolean active;

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}
}
