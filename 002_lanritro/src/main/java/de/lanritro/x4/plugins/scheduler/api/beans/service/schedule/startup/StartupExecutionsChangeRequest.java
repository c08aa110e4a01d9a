/*
 * JAXB root bean that carries a list of startup change requests, written as a Startups element
 * with one Startup child per entry; JAXB uses the empty constructor and fills the field directly.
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
public class StartupExecutionsChangeRequest {

    @XmlElement(name = "Startup")
    private List<StartupExecutionChangeRequest> executions = new ArrayList<>();

    public StartupExecutionsChangeRequest() {
    }

    public StartupExecutionsChangeRequest(List<StartupExecutionChangeRequest> executions) {
        // Copies the entries into the list created with the field, so later changes to the
        // caller's list do not show here; a null argument makes addAll throw NullPointerException.
        this.executions.addAll(executions);
    }

    public List<StartupExecutionChangeRequest> getExecutions() {
        return executions;
    }

    public void setExecutions(List<StartupExecutionChangeRequest> executions) {
        // Unlike the constructor, this keeps the given list object itself.
        this.executions = executions;
    }
}
