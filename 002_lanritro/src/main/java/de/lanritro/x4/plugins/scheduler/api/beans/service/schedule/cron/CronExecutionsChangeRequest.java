/*
 * Groups cron change requests under a Crons root, holding plain Cron entries and CronConfig
 * entries in one list in document order.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Crons")
@XmlAccessorType(XmlAccessType.FIELD)
public class CronExecutionsChangeRequest {
	@XmlElements({
	    // A Cron element becomes a CronExecutionChangeRequest, and a CronConfig element becomes
	    // its subclass CronExecutionByConfigChangeRequest.
	    @XmlElement(name="Cron", type = CronExecutionChangeRequest.class),
	    @XmlElement(name="CronConfig", type = CronExecutionByConfigChangeRequest.class)
	})
	private List<CronExecutionChangeRequest> executions = new ArrayList<>();

    public CronExecutionsChangeRequest() {
        super();
    }

    /**
     * Copies the given entries into the field's list; a null argument throws NullPointerException.
     */
    public CronExecutionsChangeRequest(final List<CronExecutionChangeRequest> executions) {
        this.executions.addAll(executions);
    }

    /**
     * @return the executions
     */
    public List<CronExecutionChangeRequest> getExecutions() {
        return this.executions;
    }

    /**
     * @param executions the executions to set
     */
    public void setExecutions(final List<CronExecutionChangeRequest> executions) {
        // Swaps in the caller's list itself, unlike the copying constructor.
        this.executions = executions;
    }
}
