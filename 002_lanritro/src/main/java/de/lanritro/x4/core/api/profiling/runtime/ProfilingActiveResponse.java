/*
 * Response body that reports whether profiling is active. The boxed Boolean lets the attribute be
 * left out when it is null.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Profiling")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingActiveResponse {

	@XmlAttribute
	private Boolean active;

	public void setActive(Boolean active) {
		this.active = active;
	}
}
