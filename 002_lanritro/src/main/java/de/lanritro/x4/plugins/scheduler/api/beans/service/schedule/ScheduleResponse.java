/*
 * Describes one schedule for a reply: an Id plus its cron and startup executions, each list
 * wrapped in its own element under a Schedule root. With field access, JAXB binds the fields
 * themselves, so the plural getter and setter names do not change the XML names.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecution;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecution;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@XmlRootElement(name = "Schedule")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScheduleResponse {
    /**
     * Written as the Id element; a null id is left out of the output.
     */
    @XmlElement(name = "Id")
    private UUID id;

    /**
     * Each CronExecution becomes a Cron element inside a Crons wrapper; both lists start empty, so
     * getters return a list unless a setter passes null.
     */
    @XmlElementWrapper(name = "Crons")
    @XmlElement(name="Cron")
	@ChangeableAtRuntime
	private List<CronExecution> cronExecution = new ArrayList<>();
	/**
	 * Startup executions are bound the same way, as Startup elements inside a Startups wrapper.
	 */
	@XmlElementWrapper(name = "Startups")
	@XmlElement(name="Startup")
	@ChangeableAtRuntime
	private List<StartupExecution> startupExecution = new ArrayList<>();

	/**
	 * @return the id
	 */
	public UUID getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(final UUID id) {
		this.id = id;
	}

	/**
	 * @return the cronExecution
	 */
    public List<CronExecution> getCronExecutions() {
        return this.cronExecution;
    }

	/**
	 * @param cronExecution the cronExecution to set
	 */
    public void setCronExecutions(final List<CronExecution> cronExecution) {
        this.cronExecution = cronExecution;
    }

	/**
	 * @return the startupExecution
	 */
    public List<StartupExecution> getStartupExecutions() {
        return this.startupExecution;
    }

	/**
	 * @param startupExecution the startupExecution to set
	 */
    public void setStartupExecutions(final List<StartupExecution> startupExecution) {
        this.startupExecution = startupExecution;
    }

}
