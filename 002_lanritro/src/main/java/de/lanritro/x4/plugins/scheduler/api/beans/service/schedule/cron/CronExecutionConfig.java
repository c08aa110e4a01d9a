/*
 * Adds to CronExecution a fixed time of day, a Period, and one Daily, Monthly or Yearly
 * configuration, under the XML type name CronConfig. Its equality and hash code take the inherited
 * state first and then these three fields.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import de.lanritro.x4.core.api.jaxb.LocalTimeAdapter;
import de.lanritro.x4.plugins.scheduler.api.beans.service.Period;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalTime;
import java.util.Objects;

/**
 * XmlType without XmlRootElement, so this class appears only inside other elements, not as a
 * document root of its own.
 */
@XmlType(name = "CronConfig")
@XmlAccessorType(XmlAccessType.FIELD)
public class CronExecutionConfig extends CronExecution {

    /**
     * Converted between text and LocalTime by LocalTimeAdapter.
     */
    @XmlJavaTypeAdapter(LocalTimeAdapter.class)
    @XmlElement(name = "FixedTime")
    private LocalTime fixedTime;

    @XmlElement(name = "Period")
    private Period period;

    /**
     * The same three-way choice as in the change request: the element name decides the subclass,
     * and the field stays null if none appears.
     */
    @XmlElements({
        @XmlElement(name = "Daily", type = DailyConfiguration.class),
        @XmlElement(name = "Monthly", type = MonthlyConfiguration.class),
        @XmlElement(name = "Yearly", type = YearlyConfiguration.class)
    })
    private CronConfiguration configuration;

    /**
     * @return the period
     */
    public Period getPeriod() {
        return this.period;
    }

    /**
     * @param period the period to set
     */
    public void setPeriod(final Period period) {
        this.period = period;
    }

    /**
     * @return the configuration
     */
    public CronConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfiguration(final CronConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * @return the fixedTime
     */
    public LocalTime getFixedTime() {
        return this.fixedTime;
    }

    /**
     * @param fixedTime the fixedTime to set
     */
    public void setFixedTime(final LocalTime fixedTime) {
        this.fixedTime = fixedTime;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Mixes in the inherited hash: with super.hashCode() = 7 and Objects.hash(...) = 100, the
        // result is 31 * 7 + 100 = 317.
        result = prime * result + Objects.hash(this.configuration, this.fixedTime, this.period);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass's equals is consulted first; only when it accepts obj are the fields
        // below compared.
        if (!super.equals(obj)) {
            return false;
        }
        // Makes the cast below valid and keeps other CronExecution subclasses from comparing
        // equal.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final CronExecutionConfig other = (CronExecutionConfig) obj;
        return Objects.equals(this.configuration, other.configuration) && Objects.equals(this.fixedTime, other.fixedTime)
                && Objects.equals(this.period, other.period);
    }

}
