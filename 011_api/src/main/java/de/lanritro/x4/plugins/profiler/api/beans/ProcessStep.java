/*
 * Holds the profile of one executed action for XML output: its action id as an attribute, then its
 * names, start and finish times, status, bytes on the pipe and a nested time measurement. The
 * dates go through ZonedDateTimeAdapter. Every field has a setter, but only the time measurement
 * has a getter.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import de.lanritro.x4.core.api.jaxb.ZonedDateTimeAdapter;

import java.time.ZonedDateTime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One executed action of a process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessStep {

	/**
	 * A primitive, so an unset id is written as 0.
	 */
	@XmlAttribute(name = "actionId")
	private int actionId;

	@XmlElement(name = "TechnicalName")
	private String technicalName;

	@XmlElement(name = "DisplayName")
	private String displayName;

	/**
	 * When null, JAXB leaves out the element.
	 */
	@XmlElement(name = "StartedAt")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime startedAt;

	/**
	 * Null while the action has no finish time; the element is then left out.
	 */
	@XmlElement(name = "FinishedAt")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime finishedAt;

	/**
	 * A primitive int, so it is always written, as 0 when never set.
	 */
	@XmlElement(name = "Status")
	private int status;

	/**
	 * Primitive, so it defaults to 0 when never set.
	 */
	@XmlElement(name = "BytesOnPipe")
	private long bytesOnPipe;

	/**
	 * The time spent in this action, in milliseconds and as a share of the process total.
	 */
	@XmlElement(name = "Time")
	private TimeMeasurement time;

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setTechnicalName(String technicalName) {
		this.technicalName = technicalName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setStartedAt(ZonedDateTime startedAt) {
		this.startedAt = startedAt;
	}

	public void setFinishedAt(ZonedDateTime finishedAt) {
		this.finishedAt = finishedAt;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBytesOnPipe(long bytesOnPipe) {
		this.bytesOnPipe = bytesOnPipe;
	}

	/**
	 * The only getter here; it gives callers access to the nested measurement.
	 */
	public TimeMeasurement getTime() {
		return time;
	}

	public void setTime(TimeMeasurement time) {
		this.time = time;
	}
}
