package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionBase;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.util.Objects;

/**
 * A schedule entry that runs its process whenever its Quartz cron expression fires. Its structured
 * form, CronExecutionConfig, is written with its period, fixed time and configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(CronExecutionConfig.class)
public class CronExecution extends ExecutionBase {

    @XmlAttribute(name = "cronExpression")
    @ChangeableAtRuntime
    private String expression;

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(final String expression) {
        this.expression = expression;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(this.expression);
    }

    @Override
    public boolean equals(final Object obj) {
        return super.equals(obj) && Objects.equals(this.expression, ((CronExecution) obj).expression);
    }
}
