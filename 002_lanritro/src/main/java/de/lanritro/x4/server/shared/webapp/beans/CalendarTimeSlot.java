/*
 * Calendar slot lengths; JAXB reads and writes them as 00:15, 00:30 and 01:00 rather than as the
 * constant names.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "CalendarTimeSlot")
@XmlEnum
public enum CalendarTimeSlot
{
   @XmlEnumValue("00:15")
   quarter,

   @XmlEnumValue("00:30")
   half,

   @XmlEnumValue("01:00")
   hour;
}
