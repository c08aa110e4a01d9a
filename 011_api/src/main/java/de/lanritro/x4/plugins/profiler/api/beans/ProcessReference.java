/*
 * Pairs a process instance id with an action id, both as XML attributes. It uses value equality,
 * so two references to the same action are interchangeable as keys in a set or map.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.Objects;
import java.util.UUID;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * An action of a process instance, such as the one that called a subprocess.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessReference {

	/**
	 * Written as the id attribute; null when absent.
	 */
	@XmlAttribute(name = "id")
	private UUID processInstanceId;

	/**
	 * Boxed so a missing actionId attribute stays null instead of becoming 0.
	 */
	@XmlAttribute(name = "actionId")
	private Integer actionId;

	public ProcessReference() {
	}

	public ProcessReference(UUID processInstanceId, Integer actionId) {
		this.processInstanceId = processInstanceId;
		this.actionId = actionId;
	}

	public UUID getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(UUID processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public Integer getActionId() {
		return actionId;
	}

	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields equals compares, so equal references hash alike; null
		// fields are allowed.
		return Objects.hash(processInstanceId, actionId);
	}

	@Override
	public boolean equals(Object obj) {
		// Both fields are compared null-safely, so two references with both fields null are equal.
		// A null argument or another type fails the instanceof test and gives false.
		return obj instanceof ProcessReference other && Objects.equals(processInstanceId, other.processInstanceId)
				&& Objects.equals(actionId, other.actionId);
	}
}
