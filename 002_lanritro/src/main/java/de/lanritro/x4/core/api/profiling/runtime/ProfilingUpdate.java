/*
 * Plain holder for a new profiling state: id, active flag and processes. It carries no JAXB
 * annotations. The active flag is a primitive boolean, so it defaults to false when never set.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import de.lanritro.x4.core.api.profiling.ProfilingProcesses;

import java.util.UUID;

/**
 * The new state of the profiling configuration of a project.
 */
public class ProfilingUpdate {

	private UUID id;
	private boolean active;
	private ProfilingProcesses processes;

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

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
