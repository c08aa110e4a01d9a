/*
 * Describes one process execution as a JAXB bean, with its ids as XML attributes and its details,
 * times and nested process steps as elements. Fields are bound directly, and start and finish
 * times pass through ZonedDateTimeAdapter. Getters for fields that may be absent return Optional;
 * the rest return the raw field, which can be null. equals and hashCode cover every field, so two
 * instances are equal only when all values, including the step collection, match.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import de.lanritro.x4.core.api.jaxb.ZonedDateTimeAdapter;
import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.core.api.refactoring.RequiresRefactoring;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "ProcessInformation")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessInformation {
	/**
	 * Serialized as attribute id; stays null when the no-argument constructor is used and nothing
	 * sets it.
	 */
	@XmlAttribute(name = "id")
	private UUID processInstanceId;
	/**
	 * Serialized as attribute rootId; a null value is reported as empty by
	 * getRootProcessInstanceId.
	 */
	@XmlAttribute(name = "rootId")
	private UUID rootProcessInstanceId;

	@XmlElement(name = "HostName")
	private String hostName;

	@RequiresRefactoring
	@XmlElement(name = "ParentProcess")
	private ProcessReference parentProcessReference;

	@RequiresRefactoring
	@XmlElement(name = "Process")
	private String processPath;

	/**
	 * Converted to and from its XML text by ZonedDateTimeAdapter, as is FinishedAt below.
	 */
	@XmlElement(name = "StartedAt")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime startedAt;

	/**
	 * Null while unset, which getFinishedAt exposes as an empty Optional.
	 */
	@XmlElement(name = "FinishedAt")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime finishedAt;

	/**
	 * Boxed, so an unset total stays null and reads as empty, distinct from a total of 0.
	 */
	@XmlElement(name = "TotalTime")
	private Long totalTime;

	@XmlElement(name = "Status")
	private ProcessStatus processStatus;

	/**
	 * Wrapped in a ProcessSteps element with one ProcessStep child per entry. It starts as an
	 * empty list, so it is non-null unless setProcessSteps stores null.
	 */
	@XmlElementWrapper(name = "ProcessSteps")
	@XmlElement(name = "ProcessStep")
	private Collection<ProcessStep> processSteps = new ArrayList<>();

	@XmlElement(name = "SelfTime")
	private TimeMeasurement selfTime;

	/**
	 * No-argument constructor for JAXB; every field except processSteps starts null.
	 */
	public ProcessInformation() {
	}

	/**
	 * Sets only the instance id; the other fields stay null and processSteps stays empty.
	 */
	public ProcessInformation(UUID processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public UUID getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(UUID processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public Optional<UUID> getRootProcessInstanceId() {
		return Optional.ofNullable(rootProcessInstanceId);
	}

	public void setRootProcessInstanceId(UUID rootProcessInstanceId) {
		this.rootProcessInstanceId = rootProcessInstanceId;
	}

	public Optional<ProcessReference> getParentProcessReference() {
		return Optional.ofNullable(parentProcessReference);
	}

	public void setParentProcessReference(ProcessReference parentProcess) {
		this.parentProcessReference = parentProcess;
	}

	public String getProcessPath() {
		return processPath;
	}

	public void setProcessPath(String processPath) {
		this.processPath = processPath;
	}

	public ZonedDateTime getStartedAt() {
		return startedAt;
	}

	public void setStartedAt(ZonedDateTime startedAt) {
		this.startedAt = startedAt;
	}

	public Optional<ZonedDateTime> getFinishedAt() {
		return Optional.ofNullable(finishedAt);
	}

	public void setFinishedAt(ZonedDateTime endedAt) {
		this.finishedAt = endedAt;
	}

	public Optional<Long> getTotalTime() {
		return Optional.ofNullable(totalTime);
	}

	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}

	public ProcessStatus getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(ProcessStatus processStatus) {
		this.processStatus = processStatus;
	}

	/**
	 * Stores the given collection itself, not a copy, so later changes by the caller show through.
	 * A null argument is accepted and handled by equals and hashCode.
	 */
	public void setProcessSteps(Collection<ProcessStep> details) {
		this.processSteps = details;
	}

	/**
	 * Returns the stored collection rather than a copy, so changes made through it alter this
	 * instance.
	 */
	public Collection<ProcessStep> getProcessSteps() {
		return this.processSteps;
	}

	public Optional<TimeMeasurement> getSelfTime() {
		return Optional.ofNullable(selfTime);
	}

	public void setSelfTime(TimeMeasurement selfTime) {
		this.selfTime = selfTime;
	}

	/**
	 * Accumulates result = 31 * result + h over all eleven fields in declaration order, starting
	 * at 1 and using 0 for a null field; int overflow simply wraps. The default empty step list is
	 * non-null, so it contributes its list hash rather than 0. It uses the same fields as equals,
	 * which keeps the two consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((finishedAt == null) ? 0 : finishedAt.hashCode());
		result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
		result = prime * result + ((parentProcessReference == null) ? 0 : parentProcessReference.hashCode());
		result = prime * result + ((processInstanceId == null) ? 0 : processInstanceId.hashCode());
		result = prime * result + ((processPath == null) ? 0 : processPath.hashCode());
		result = prime * result + ((processStatus == null) ? 0 : processStatus.hashCode());
		result = prime * result + ((processSteps == null) ? 0 : processSteps.hashCode());
		result = prime * result + ((rootProcessInstanceId == null) ? 0 : rootProcessInstanceId.hashCode());
		result = prime * result + ((selfTime == null) ? 0 : selfTime.hashCode());
		result = prime * result + ((startedAt == null) ? 0 : startedAt.hashCode());
		result = prime * result + ((totalTime == null) ? 0 : totalTime.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a
	 * ProcessInformation. Then compares field by field, treating two nulls as equal and returning
	 * false at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProcessInformation other = (ProcessInformation) obj;
		if (finishedAt == null) {
			if (other.finishedAt != null)
				return false;
		} else if (!finishedAt.equals(other.finishedAt))
			return false;
		if (hostName == null) {
			if (other.hostName != null)
				return false;
		} else if (!hostName.equals(other.hostName))
			return false;
		if (parentProcessReference == null) {
			if (other.parentProcessReference != null)
				return false;
		} else if (!parentProcessReference.equals(other.parentProcessReference))
			return false;
		if (processInstanceId == null) {
			if (other.processInstanceId != null)
				return false;
		} else if (!processInstanceId.equals(other.processInstanceId))
			return false;
		if (processPath == null) {
			if (other.processPath != null)
				return false;
		} else if (!processPath.equals(other.processPath))
			return false;
		// Compared by reference rather than with equals, unlike the other fields.
		if (processStatus != other.processStatus)
			return false;
		// Delegates to the collection's own equals. When both are Lists this compares elements in
		// order, so the same steps in a different order make the instances unequal.
		if (processSteps == null) {
			if (other.processSteps != null)
				return false;
		} else if (!processSteps.equals(other.processSteps))
			return false;
		if (rootProcessInstanceId == null) {
			if (other.rootProcessInstanceId != null)
				return false;
		} else if (!rootProcessInstanceId.equals(other.rootProcessInstanceId))
			return false;
		if (selfTime == null) {
			if (other.selfTime != null)
				return false;
		} else if (!selfTime.equals(other.selfTime))
			return false;
		if (startedAt == null) {
			if (other.startedAt != null)
				return false;
		} else if (!startedAt.equals(other.startedAt))
			return false;
		if (totalTime == null) {
			if (other.totalTime != null)
				return false;
		} else if (!totalTime.equals(other.totalTime))
			return false;
		return true;
	}
}
