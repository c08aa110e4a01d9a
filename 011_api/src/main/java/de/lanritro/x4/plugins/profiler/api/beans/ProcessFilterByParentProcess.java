/*
 * Adds the calling action, given as a CallingProcess element with id and actionId attributes, to
 * the inherited host and status criteria.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Selects the executions called by this action of this process instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessFilterByParentProcess extends ProcessFilter {

	/**
	 * Null when no CallingProcess element is present.
	 */
	@XmlElement(name = "CallingProcess")
	private ProcessReference callingProcessReference;

	public ProcessReference getCallingProcessReference() {
		return callingProcessReference;
	}

	public void setCallingProcessReference(ProcessReference callingProcessReference) {
		this.callingProcessReference = callingProcessReference;
	}
}
