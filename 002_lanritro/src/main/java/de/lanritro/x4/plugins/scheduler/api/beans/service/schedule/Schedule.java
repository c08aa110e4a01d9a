/*
 * Holds the ordered list of executions that JAXB reads from and writes to a Schedule XML root
 * element. Each entry is written as a Startup or Cron child, chosen by its concrete class.
 * Equality and hash code depend only on that list.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecution;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup.StartupExecution;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Schedule")
@XmlAccessorType(XmlAccessType.FIELD)
@ConfigurationFile(configurationFileEnding = "schedule", cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER)
@GenerateXsd(name = "schedule.xsd")
public class Schedule {

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this schedule.
     */
    public Schedule(final List<ExecutionBase> executions) {
        this.executionList = executions;
    }

    /**
     * JAXB needs this no-argument constructor to build instances while reading XML; the list then
     * starts empty.
     */
    public Schedule() {
        super();
    }

    /**
     * The element name picks the subclass: a Startup child becomes a StartupExecution and a Cron
     * child a CronExecution, kept in document order.
     */
    @XmlElements({
        @XmlElement(type = StartupExecution.class, name = "Startup"),
        @XmlElement(type = CronExecution.class, name = "Cron")
    })
    private List<ExecutionBase> executionList = new ArrayList<>();

    /**
     * @return the executionList
     */
    public List<ExecutionBase> getExecutionList() {
        return this.executionList;
    }

    /**
     * @param executionList the executionList to set
     */
    public void setExecutionList(final List<ExecutionBase> executionList) {
        this.executionList = executionList;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null list hashes as 0, so the result is then 31 * 1 + 0 = 31.
        result = prime * result + ((this.executionList == null) ? 0 : this.executionList.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final Schedule other = (Schedule) obj;
        // List equality is order-sensitive, so two schedules holding the same executions in
        // another order are not equal.
        if (this.executionList == null) {
            return other.executionList == null;
        } else {
            return this.executionList.equals(other.executionList);
        }
    }
}
