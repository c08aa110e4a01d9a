/*
 * JAXB root element Profiling that carries an active flag as an attribute and an optional nested
 * Processes element holding ProfilingProcesses. It is bound by field access.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import de.lanritro.x4.core.api.profiling.ProfilingProcesses;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Profiling")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingChangeRequest {

	/**
	 * Defaults to true. JAXB only sets attributes it finds, so an unmarshalled document without
	 * this attribute still leaves the request active.
	 */
	@XmlAttribute(required = true)
	private boolean active = true;

	@XmlElement(name = "Processes")
	private ProfilingProcesses processes;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ProfilingProcesses getProcesses() {
		return processes;
	}

	public void setProcesses(ProfilingProcesses processes) {
		this.processes = processes;
	}

}
