/*
 * Describes a repeating interval: a count, a unit and a time-of-day offset, each bound to a named
 * XML element.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service;

import de.lanritro.x4.core.api.jaxb.LocalTimeAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalTime;

@XmlAccessorType(XmlAccessType.FIELD)
public class Period {

	/**
	 * Read together with periodUnit, as in 15 and MINUTE; being primitive it is 0 when never set.
	 */
	@XmlElement(name = "PeriodValue")
	private int periodValue;

	@XmlElement(name = "PeriodUnit")
	private Unit periodUnit;

	/**
	 * The Offset element is converted to and from LocalTime by LocalTimeAdapter.
	 */
	@XmlJavaTypeAdapter(value = LocalTimeAdapter.class)
	@XmlElement(name = "Offset")
	private LocalTime offset;
	
	public int getPeriodValue() {
		return periodValue;
	}
	public void setPeriodValue(int periodValue) {
		this.periodValue = periodValue;
	}
	
	public Unit getPeriodUnit() {
		return periodUnit;
	}
	public void setPeriodUnit(Unit periodUnit) {
		this.periodUnit = periodUnit;
	}
	
	public LocalTime getOffset() {
		return offset;
	}
	public void setOffset(LocalTime offset) {
		this.offset = offset;
	}

	/**
	 * Only seconds, minutes and hours are allowed, and XML uses these constant names.
	 */
	public static enum Unit {
		SECOND, MINUTE, HOUR
	}


}
