/*
 * Extends a cron change request with a structured rule bound to a CronConfig element: a fixed time
 * of day, a Period, and one Daily, Monthly or Yearly configuration. Equality and hash code are
 * built from these three fields.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import de.lanritro.x4.core.api.jaxb.LocalTimeAdapter;
import de.lanritro.x4.plugins.scheduler.api.beans.service.Period;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalTime;
import java.util.Objects;

@XmlRootElement(name = "CronConfig")
@XmlAccessorType(XmlAccessType.FIELD)
public class CronExecutionByConfigChangeRequest extends CronExecutionChangeRequest {
    /**
     * The adapter converts between the FixedTime text and LocalTime; the text format is defined in
     * LocalTimeAdapter.
     */
    @XmlJavaTypeAdapter(LocalTimeAdapter.class)
    @XmlElement(name = "FixedTime")
    private LocalTime fixedTime;

    @XmlElement(name = "Period")
    private Period period;

    /**
     * The child element's name picks the concrete class, Daily, Monthly or Yearly; if none is
     * present, the field stays null.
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
        // Objects.hash accepts null in any of the three fields, and inherited fields take no part
        // in the hash.
        return Objects.hash(this.configuration, this.fixedTime, this.period);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so this request never equals a plain
        // CronExecutionChangeRequest or a further subclass, even with equal fields.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final CronExecutionByConfigChangeRequest other = (CronExecutionByConfigChangeRequest) obj;
        // Only the three fields declared here are compared; Objects.equals treats two nulls as
        // equal.
        return Objects.equals(this.configuration, other.configuration) && Objects.equals(this.fixedTime, other.fixedTime)
                && Objects.equals(this.period, other.period);
    }

}
