/*
 * Adds an instance id criterion to the host and status criteria this class inherits.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.UUID;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Selects the execution with this instance id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessFilterById extends ProcessFilter {

	/**
	 * Read from the text form of a UUID; null when the element is absent.
	 */
	@XmlElement(name = "ProcessInstanceId")
	private UUID processInstanceId;

	public UUID getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(UUID processInstanceId) {
		this.processInstanceId = processInstanceId;
	}
}
