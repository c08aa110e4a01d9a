package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * The views of a calendar. Constant names are the XML values.
 */
@XmlEnum
public enum CalendarView {
	Day,
	Week,
	Month
}
