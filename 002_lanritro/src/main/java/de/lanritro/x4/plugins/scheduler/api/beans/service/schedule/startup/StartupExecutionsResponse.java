/*
 * JAXB root bean that returns startup executions as a Startups element with one Startup child per
 * entry; JAXB uses the empty constructor and fills the field directly.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Startups")
@XmlAccessorType(XmlAccessType.FIELD)
public class StartupExecutionsResponse {

    @XmlElement(name = "Startup")
    private List<StartupExecution> executions = new ArrayList<>();

    public StartupExecutionsResponse() {
    }

    public StartupExecutionsResponse(List<StartupExecution> startupExecutions) {
        // Copies the entries into the field's own list, so the caller's list stays separate; a
        // null argument makes addAll throw NullPointerException.
        this.executions.addAll(startupExecutions);
    }

    public List<StartupExecution> getExecutions() {
        return executions;
    }

    public void setExecutions(List<StartupExecution> executions) {
        // Keeps the given list object itself rather than a copy.
        this.executions = executions;
    }
}
