package de.lanritro.x4.plugins.profiler.api.beans;

import de.lanritro.x4.core.api.profiling.ProcessStatus;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Restricts executions to a host and to a set of states; an empty set accepts every state. The
 * subclasses add one more criterion each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessFilter {

	@XmlElement(name = "HostName")
	private String hostName;

	@XmlElement(name = "ProcessStatus")
	private Set<ProcessStatus> processStatus = new HashSet<>();

	public Optional<String> getHostName() {
		return Optional.ofNullable(hostName);
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public Set<ProcessStatus> getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Set<ProcessStatus> processStatus) {
		this.processStatus = processStatus;
	}
}
