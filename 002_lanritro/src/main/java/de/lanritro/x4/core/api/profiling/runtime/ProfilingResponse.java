/*
 * Profiling element with the id and active flag as attributes and the profiled processes as a
 * nested Processes element. The active flag is a boxed Boolean, so isActive may return null, and a
 * caller that unboxes it to boolean then gets a NullPointerException.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import de.lanritro.x4.core.api.profiling.ProfilingProcesses;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.UUID;

@XmlRootElement(name = "Profiling")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingResponse {

	@XmlAttribute
	private UUID id;

	@XmlAttribute
	private Boolean active;

	@XmlElement(name = "Processes")
	private ProfilingProcesses processes;

	public void setId(UUID id) {
		this.id = id;
	}

	public Boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public ProfilingProcesses getProcesses() {
		return processes;
	}

	public void setProcesses(ProfilingProcesses processes) {
		this.processes = processes;
	}
}
