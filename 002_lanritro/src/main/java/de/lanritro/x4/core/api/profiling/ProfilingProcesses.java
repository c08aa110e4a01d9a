/*
 * Holds the list of configured processes together with a FilterType, and JAXB binds each Process
 * element into that list through field access. The filter type declares include as its default.
 */
package de.lanritro.x4.core.api.profiling;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Processes")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingProcesses {

    /**
     * Boxed enum, so it stays null when the attribute is missing from the XML.
     */
    @XmlAttribute
    @ChangeableAtRuntime
    @WithDefaultEnum(type = FilterType.class, value = "include")
    private FilterType filterType;
    /**
     * The list starts empty so that addProcess works on a fresh instance. setProcess replaces the
     * list outright, and if null is passed there, later addProcess calls throw.
     */
    @XmlElements({
        @XmlElement(name = "Process", type = ProfilingProcess.class)
    })
    @ChangeableAtRuntime
    private List<ProfilingProcess> process = new ArrayList<>();

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public List<ProfilingProcess> getProcess() {
        return process;
    }

    public void setProcess(List<ProfilingProcess> process) {
        this.process = process;
    }

    public void addProcess(ProfilingProcess process) {
        this.process.add(process);
    }

}
