/*
 * Adds a root instance id criterion to the inherited host and status criteria.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.UUID;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Selects the subprocess executions below this root process instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessFilterByRootId extends ProcessFilter {

	/**
	 * Read from the text form of a UUID; null when the element is absent.
	 */
	@XmlElement(name = "RootProcessInstanceId")
	private UUID rootProcessInstanceId;

	public UUID getRootProcessInstanceId() {
		return rootProcessInstanceId;
	}

	public void setRootProcessInstanceId(UUID rootProcessInstanceId) {
		this.rootProcessInstanceId = rootProcessInstanceId;
	}
}
