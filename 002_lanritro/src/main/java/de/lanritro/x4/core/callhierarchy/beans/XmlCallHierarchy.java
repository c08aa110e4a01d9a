/*
 * Converts a CallHierarchy tree into a JAXB bean that serializes as a CallHierarchy element
 * holding a Process path string and a wrapped list of CallingProcess children of the same shape.
 * fromCallHierarchy starts a recursive walk with one visited set that is shared across the whole
 * walk. A process already in that set is emitted with its path but without children. Cycles
 * therefore end, and a process reached through two branches is expanded only under the first
 * branch visited.
 */
package de.lanritro.x4.core.callhierarchy.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.callhierarchy.CallHierarchy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CallHierarchy")
public class XmlCallHierarchy {

    @XmlElement(name = "Process")
    private String process;

    @XmlElement(name = "CallingProcess")
    @XmlElementWrapper(name = "CallingProcesses")
    private List<XmlCallHierarchy> callingProcesses = new ArrayList<>();

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public List<XmlCallHierarchy> getCallingProcesses() {
        return callingProcesses;
    }

    public void setCallingProcesses(List<XmlCallHierarchy> callingProcesses) {
        this.callingProcesses = callingProcesses;
    }

    public static XmlCallHierarchy fromCallHierarchy(CallHierarchy callHierarchy) {
        // A fresh set per call keeps separate conversions from affecting each other.
        return buildXmlCallHierarchy(callHierarchy, new HashSet<>());
    }

    private static XmlCallHierarchy buildXmlCallHierarchy(CallHierarchy callHierarchy,
        Set<RepositoryPath> callingProcesses) {
        var xmlCallHierarchy = new XmlCallHierarchy();
        // The path is set before the visited check, so even a repeated node carries its process
        // name.
        xmlCallHierarchy.setProcess(callHierarchy.getProcess().toRepositoryPathString());

        // Example: A called by B, B called by A gives A > B > A, where the inner A has no
        // children.
        if (callingProcesses.contains(callHierarchy.getProcess()))
            return xmlCallHierarchy;

        callingProcesses.add(callHierarchy.getProcess());

        for (var callingProcess : callHierarchy.getCallingProcesses()) {
            var xmlCalling = buildXmlCallHierarchy(callingProcess, callingProcesses);
            xmlCallHierarchy.callingProcesses.add(xmlCalling);
        }
        return xmlCallHierarchy;
    }
}
