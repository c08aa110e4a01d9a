/*
 * Request body that switches profiling on or off through the required active attribute of a
 * Profiling element.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Profiling")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingActiveChangeRequest {

	@XmlAttribute(required = true)
	private boolean active;

	public boolean isActive() {
		return active;
	}
}
