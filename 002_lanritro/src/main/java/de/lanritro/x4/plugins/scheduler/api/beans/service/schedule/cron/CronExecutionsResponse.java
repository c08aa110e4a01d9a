/*
 * Returns cron executions as repeated Cron elements under a Crons root.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Crons")
@XmlAccessorType(XmlAccessType.FIELD)
public class CronExecutionsResponse {
	/**
	 * The declared type is CronExecution only; no element names are mapped for its subclasses
	 * here.
	 */
	@XmlElement(name = "Cron")
	private List<CronExecution> executions = new ArrayList<>();

    public CronExecutionsResponse() {
        super();
    }

    /**
     * Copies the entries rather than keeping the argument; a null argument throws
     * NullPointerException.
     */
    public CronExecutionsResponse(final List<CronExecution> executions) {
        this.executions.addAll(executions);
    }

    /**
     * @return the executions
     */
    public List<CronExecution> getExecutions() {
        return this.executions;
    }

    /**
     * @param executions the executions to set
     */
    public void setExecutions(final List<CronExecution> executions) {
        // Replaces the list reference without copying.
        this.executions = executions;
    }
}
