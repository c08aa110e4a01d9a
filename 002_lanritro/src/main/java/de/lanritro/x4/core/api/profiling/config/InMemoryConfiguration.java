/*
 * In-memory retention settings for profiling data: how many process instances are kept and for how
 * long, bound by JAXB field access. Each field declares a default through an annotation, and the
 * retention time gets its default from a nested factory class.
 */
package de.lanritro.x4.core.api.profiling.config;

import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.core.api.defaults.DefaultValueFactory;
import de.lanritro.x4.core.api.defaults.DefaultValueFactoryException;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultInteger;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.concurrent.TimeUnit;

@XmlAccessorType(XmlAccessType.FIELD)
public class InMemoryConfiguration {

    /**
     * Boxed, so a missing element unmarshals as null. The declared default is -1.
     */
    @XmlElement(name = "AmountProcessInstancesKept")
    @WithDefaultInteger(-1)
    private Integer amountInstancesKept;
    @XmlElement(name = "RetentionTime")
    @WithDefault(factory = RetentionTimeFactory.class)
    private TimeUnitField retentionTime;

    public Integer getAmountInstancesKept() {
        return amountInstancesKept;
    }

    public void setAmountInstancesKept(Integer amountInstancesKept) {
        this.amountInstancesKept = amountInstancesKept;
    }

    public TimeUnitField getRetentionTime() {
        return retentionTime;
    }

    public void setRetentionTime(TimeUnitField retentionTime) {
        this.retentionTime = retentionTime;
    }

    /**
     * Ignores its fieldType argument and returns a new one-day TimeUnitField on each call, so no
     * instance is shared between configurations.
     */
    public static class RetentionTimeFactory implements DefaultValueFactory<TimeUnitField> {

        @Override
        public TimeUnitField value(Class<TimeUnitField> fieldType) throws DefaultValueFactoryException {
            return new TimeUnitField(1L, TimeUnit.DAYS);
        }

    }
}
