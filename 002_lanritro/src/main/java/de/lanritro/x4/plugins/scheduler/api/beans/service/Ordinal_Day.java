/*
 * Names a day's position in a sequence, first to fourth or last, each with a lowercase label and a
 * number.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "OrdinalDay")
@XmlEnum
public enum Ordinal_Day {

	FIRST("first", 1), SECOND("second", 2), THIRD("third", 3), FOURTH("fourth", 4), LAST("last", 0);
	
	private String ordinalDescriptor;
	
	private int ordinateCount;


	private Ordinal_Day(String ordinalDescriptor, int ordinateCount) {
		setOrdinalDescriptor(ordinalDescriptor);
		setOrdinateCount(ordinateCount);
	}
	
	public String getOrdinalDescriptor() {
		return ordinalDescriptor;
	}

	public void setOrdinalDescriptor(String ordinalDescriptor) {
		this.ordinalDescriptor = ordinalDescriptor;
	}

	/**
	 * Returns ordinateCount, so this getter pairs with setOrdinateCount despite the differing
	 * name.
	 */
	public int getOrdinalNumber() {
		return ordinateCount;
	}

	public void setOrdinateCount(int ordinateCount) {
		this.ordinateCount = ordinateCount;
	}

}
