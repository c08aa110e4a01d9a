package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionChangeRequest;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A change to a cron entry, its new timing given as a Quartz cron expression.
 */
@XmlRootElement(name = "Cron")
@XmlAccessorType(XmlAccessType.FIELD)
public class CronExecutionChangeRequest extends ExecutionChangeRequest {

    @XmlAttribute(name = "cronExpression")
    private String cronExpression;

    public String getCronExpression() {
        return this.cronExpression;
    }
}
