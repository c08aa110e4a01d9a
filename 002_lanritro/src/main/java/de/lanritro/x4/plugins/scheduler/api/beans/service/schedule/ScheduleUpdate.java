/*
 * Carries an update for one schedule with an Id, holding cron and startup change requests as
 * repeated elements directly under a Schedule root. Unlike ScheduleChangeRequest, it uses no Crons
 * or Startups wrappers. Both lists start empty.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule;

import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecutionChangeRequest;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@XmlRootElement(name = "Schedule")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScheduleUpdate {
    /**
     * Read from and written as the Id element; null when that element is absent.
     */
    @XmlElement(name = "Id")
    private UUID id;

    /**
     * The type is fixed to CronExecutionChangeRequest and only the Cron name is mapped, so unlike
     * ScheduleChangeRequest there is no CronConfig element here.
     */
    @XmlElement(name = "Cron", type = CronExecutionChangeRequest.class)
    private List<CronExecutionChangeRequest> cronExecutions = new ArrayList<>();

    /**
     * @return the cronExecutions
     */
    public List<CronExecutionChangeRequest> getCronExecutions() {
        return this.cronExecutions;
    }

    /**
     * @param cronExecutions the cronExecutions to set
     */
    public void setCronExecutions(final List<CronExecutionChangeRequest> cronExecutions) {
        this.cronExecutions = cronExecutions;
    }

	/**
	 * Declared after the cron accessors but bound the same way: each Startup element becomes one
	 * StartupExecutionChangeRequest.
	 */
	@XmlElement(name = "Startup")
	private List<StartupExecutionChangeRequest> startupExecutions = new ArrayList<>();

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
     * @return the startupExecutions
     */
    public List<StartupExecutionChangeRequest> getStartupExecutions() {
        return this.startupExecutions;
    }

    /**
     * @param startupExecutions the startupExecutions to set
     */
    public void setStartupExecutions(final List<StartupExecutionChangeRequest> startupExecutions) {
        this.startupExecutions = startupExecutions;
    }
}
