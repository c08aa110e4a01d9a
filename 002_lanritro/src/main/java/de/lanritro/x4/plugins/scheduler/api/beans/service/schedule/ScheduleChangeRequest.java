/*
 * Carries a requested change to a schedule, bound by JAXB to a Schedule root element that groups
 * cron entries under Crons and startup entries under Startups. It only stores the two lists and
 * has no equality override, so instances compare by identity.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule;

import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionByConfigChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecutionChangeRequest;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecutionChangeRequest;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Schedule")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScheduleChangeRequest {

    /**
     * Within Crons, a Cron child becomes a CronExecutionChangeRequest and a CronConfig child
     * becomes its subclass CronExecutionByConfigChangeRequest, so both kinds share one list in
     * document order.
     */
    @XmlElementWrapper(name = "Crons")
    @XmlElements({
        @XmlElement(name = "Cron", type = CronExecutionChangeRequest.class),
        @XmlElement(name = "CronConfig", type = CronExecutionByConfigChangeRequest.class)
    })
    private List<CronExecutionChangeRequest> cronExecutions = new ArrayList<>();

    /**
     * Each Startup child inside the Startups wrapper becomes one StartupExecutionChangeRequest.
     */
    @XmlElementWrapper(name = "Startups")
    @XmlElement(name = "Startup")
    private List<StartupExecutionChangeRequest> startupExecutions = new ArrayList<>();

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
        // Replaces the list reference; the caller's list is kept, not copied.
        this.cronExecutions = cronExecutions;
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
