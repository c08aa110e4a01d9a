/*
 * Daily cron configuration holding the week days to repeat on, written as one RepetitionDays
 * element per day. It has no root element annotation and appears only nested, chosen by the Daily
 * element name.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import de.lanritro.x4.plugins.scheduler.api.beans.service.Days;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
public class DailyConfiguration extends CronConfiguration {

    /**
     * Starts empty rather than null, so getRepetitionDays returns a list unless a setter passes
     * null.
     */
    @XmlElement(name = "RepetitionDays")
    private List<Days> repetitionDays = new ArrayList<>();

    /**
     * @return the repetitionDays
     */
    public List<Days> getRepetitionDays() {
        return this.repetitionDays;
    }

    /**
     * @param repetitionDays the repetitionDays to set
     */
    public void setRepetitionDays(final List<Days> repetitionDays) {
        this.repetitionDays = repetitionDays;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.repetitionDays);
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
        final DailyConfiguration other = (DailyConfiguration) obj;
        // List comparison is order-sensitive: the same days in a different order make two
        // configurations unequal.
        return Objects.equals(this.repetitionDays, other.repetitionDays);
    }

}
