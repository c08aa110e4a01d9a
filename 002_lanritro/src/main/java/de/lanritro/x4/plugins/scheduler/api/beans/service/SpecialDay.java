/*
 * Picks a day by combining an Ordinal_Day position with a Days value, both carried as the
 * OrdinalDay and DayOfWeek XML elements.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class SpecialDay {
	
	/**
	 * LAST carries ordinal number 0, so consumers must not read the number as a plain count.
	 */
	@XmlElement(name = "OrdinalDay")
	private Ordinal_Day ordinalDay;
	
	@XmlElement(name = "DayOfWeek")
	private Days dayOfWeek;

	public Ordinal_Day getOrdinalDay() {
		return ordinalDay;
	}

	public void setOrdinalDay(Ordinal_Day ordinalDay) {
		this.ordinalDay = ordinalDay;
	}

	public Days getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(Days dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

}
