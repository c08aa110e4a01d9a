/*
 * Monthly cron configuration made of a day of the month, a day of the week, a special day and a
 * repetition month count, each stored as a single XML element. It is used nested under the Monthly
 * element name. All four fields take part in equality and hash code.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import de.lanritro.x4.plugins.scheduler.api.beans.service.Days;
import de.lanritro.x4.plugins.scheduler.api.beans.service.SpecialDay;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
public class MonthlyConfiguration extends CronConfiguration {

    /**
     * Primitive, so it is 0 unless set; an absent DayOfMonth element leaves it at 0.
     */
    @XmlElement(name = "DayOfMonth")
    private int dayOfMonth = 0;

    /**
     * Null when no DayOfWeek element is given.
     */
    @XmlElement(name = "DayOfWeek")
    private Days dayOfWeek;

    @XmlElement(name = "SpecialDay")
    private SpecialDay specialDay;

    /**
     * Also primitive with a default of 0, so a missing count cannot be told apart from an explicit
     * 0.
     */
    @XmlElement(name = "RepetitionMonthCount")
    private int repetitionMonthCount;

    /**
     * @return the dayOfMonth
     */
    public int getDayOfMonth() {
        return this.dayOfMonth;
    }

    /**
     * @param dayOfMonth the dayOfMonth to set
     */
    public void setDayOfMonth(final int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * @return the dayOfWeek
     */
    public Days getDayOfWeek() {
        return this.dayOfWeek;
    }

    /**
     * @param dayOfWeeks the dayOfWeek to set
     */
    public void setDayOfWeek(final Days dayOfWeeks) {
        this.dayOfWeek = dayOfWeeks;
    }

    /**
     * @return the repetitionMonthCount
     */
    public int getRepetitionMonthCount() {
        return this.repetitionMonthCount;
    }

    /**
     * @param repetitionMonthCount the repetitionMonthCount to set
     */
    public void setRepetitionMonthCount(final int repetitionMonthCount) {
        this.repetitionMonthCount = repetitionMonthCount;
    }

    /**
     * @return the specialDay
     */
    public SpecialDay getSpecialDay() {
        return this.specialDay;
    }

    /**
     * @param specialDay the specialDay to set
     */
    public void setSpecialDay(final SpecialDay specialDay) {
        this.specialDay = specialDay;
    }

    @Override
    public int hashCode() {
        // Covers all four fields; Objects.hash accepts nulls in dayOfWeek or specialDay.
        return Objects.hash(this.dayOfMonth, this.dayOfWeek, this.repetitionMonthCount, this.specialDay);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final MonthlyConfiguration other = (MonthlyConfiguration) obj;
        // The ints and dayOfWeek are compared with ==, dayOfWeek by reference, while specialDay
        // goes through Objects.equals, which treats two nulls as equal.
        return (this.dayOfMonth == other.dayOfMonth) 
        		&& (this.dayOfWeek == other.dayOfWeek)
                && (this.repetitionMonthCount == other.repetitionMonthCount) 
                && Objects.equals(this.specialDay, other.specialDay);
    }

}
