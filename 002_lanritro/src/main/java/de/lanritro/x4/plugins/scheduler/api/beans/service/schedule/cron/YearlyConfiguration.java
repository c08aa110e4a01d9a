/*
 * Yearly cron configuration made of a repetition date and a count of years, with the date
 * converted by LocalDateAdapter. Like the other configurations, it has no root element and is used
 * nested under the Yearly element name.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import de.lanritro.x4.core.api.jaxb.LocalDateAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalDate;
import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
public class YearlyConfiguration extends CronConfiguration {
    /**
     * Null when no RepetitionDate element is present; its text format is defined by
     * LocalDateAdapter.
     */
    @XmlJavaTypeAdapter(LocalDateAdapter.class)
    @XmlElement(name = "RepetitionDate")
    private LocalDate repetitionDate;

    /**
     * Primitive int, 0 unless a CountOfYearsToRepeat element or the setter supplies a value.
     */
    @XmlElement(name = "CountOfYearsToRepeat")
    private int countOfYearsToRepeat;

    /**
     * @return the countOfYearsToRepeat
     */
    public int getCountOfYearsToRepeat() {
        return this.countOfYearsToRepeat;
    }

    /**
     * @param countOfYears the countOfYearsToRepeat to set
     */
    public void setCountOfYearsToRepeat(final int countOfYears) {
        this.countOfYearsToRepeat = countOfYears;
    }

    /**
     * @return the repetitionDate
     */
    public LocalDate getRepetitionDate() {
        return this.repetitionDate;
    }

    /**
     * @param repetitionDate the repetitionDate to set
     */
    public void setRepetitionDate(final LocalDate repetitionDate) {
        this.repetitionDate = repetitionDate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.countOfYearsToRepeat, this.repetitionDate);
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
        final YearlyConfiguration other = (YearlyConfiguration) obj;
        // The count is compared with == and the date with Objects.equals, so two configurations
        // without a date are equal when their counts match.
        return (this.countOfYearsToRepeat == other.countOfYearsToRepeat) && Objects.equals(this.repetitionDate, other.repetitionDate);
    }

}
