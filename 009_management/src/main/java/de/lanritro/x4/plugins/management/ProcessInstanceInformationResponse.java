/*
 * JAXB writes the running process instances as a Processes root element with one Process child per
 * entry. It can also read such a document back.
 */
package de.lanritro.x4.plugins.management;

import de.lanritro.x4.core.api.management.ProcessInstanceInformation;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The root name and the field's element name together give the shape Processes/Process.
 */
@XmlRootElement(name = "Processes")
@XmlAccessorType (XmlAccessType.FIELD)
public class ProcessInstanceInformationResponse {

    // Starts empty, so the no-argument form writes an empty Processes element.
    @XmlElement(name = "Process")
    private List<ProcessInstanceInformation> processes = new ArrayList<>();

    // JAXB needs a no-argument constructor to create the object before it fills the field.
    public ProcessInstanceInformationResponse() {
        // empty constructor to use as response object
    }

    // Keeps the given list itself, not a copy, so later changes to it show in the response.
    public ProcessInstanceInformationResponse(List<ProcessInstanceInformation> processes) {
        this.processes = processes;
    }

    public List<ProcessInstanceInformation> getProcesses() {
        return processes;
    }
}
