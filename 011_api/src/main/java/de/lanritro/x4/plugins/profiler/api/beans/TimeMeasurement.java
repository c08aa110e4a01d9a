/*
 * Pairs a time in milliseconds with an optional percentage of the process total, both as child
 * elements.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * A time in milliseconds and its share of the process's total time in percent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TimeMeasurement {

	/**
	 * A primitive, so it defaults to 0 ms.
	 */
	@XmlElement(name = "AbsoluteTime")
	private long absoluteTime;

	/**
	 * Boxed so it can be null; JAXB leaves out the RelativeTime element when it is null.
	 */
	@XmlElement(name = "RelativeTime")
	private Double relativeTime;

	public TimeMeasurement() {
	}

	/**
	 * relativeTime may be null to leave the share out.
	 */
	public TimeMeasurement(long absoluteTime, Double relativeTime) {
		this.absoluteTime = absoluteTime;
		this.relativeTime = relativeTime;
	}

	public long getAbsoluteTime() {
		return absoluteTime;
	}

	public void setAbsoluteTime(long absoluteTime) {
		this.absoluteTime = absoluteTime;
	}

	/**
	 * Takes a primitive double, so this setter cannot clear the share back to null.
	 */
	public void setRelativeTime(double relativeTime) {
		this.relativeTime = relativeTime;
	}
}
