/*
 * JAXB bean for a duration written as two XML attributes, read and written straight from the
 * fields because of field access.
 */
package de.lanritro.x4.core.api.config.beans;

import de.lanritro.x4.core.api.jaxb.TimeUnitTrimAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.concurrent.TimeUnit;

/**
 * A duration in a time unit, e.g. 1 DAYS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TimeUnitField {

    /**
     * A primitive, so a missing duration attribute leaves 0.
     */
    @XmlAttribute
    private long duration;

    /**
     * The unit passes through TimeUnitTrimAdapter; a missing attribute leaves it null, so readers
     * must check before converting.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(TimeUnitTrimAdapter.class)
    private TimeUnit timeUnit;

    /**
     * JAXB needs this no-arg constructor to create instances while unmarshalling.
     */
    public TimeUnitField() {
    }

    public TimeUnitField(long duration, TimeUnit timeUnit) {
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
