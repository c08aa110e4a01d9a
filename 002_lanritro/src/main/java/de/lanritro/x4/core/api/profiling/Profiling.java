/*
 * Per-project profiling settings bound by JAXB: an active attribute and a nested Processes element
 * that holds the process filter. Field access lets JAXB read and write the fields directly, and
 * the getters and setters serve code. Both fields carry runtime-changeable and default
 * annotations. The class is marked as a configuration file with the ending "profiling" and an
 * empty default for the listed project types.
 */
package de.lanritro.x4.core.api.profiling;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Profiling")
@XmlAccessorType(XmlAccessType.FIELD)
@ConfigurationFile(
        configurationFileEnding = "profiling",
        emptyDefaultForProjectTypes = { "WebApp", "Esb", "Bpm", "LegacyEsb", "LegacyBpm", "Adapter" },
        cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER
)
@GenerateXsd(name = "profiling.xsd")
public class Profiling {

    // Boxed so that a missing attribute unmarshals as null rather than false.
    @XmlAttribute
    @ChangeableAtRuntime
    @WithDefaultBoolean(true)
    private Boolean active;
    @XmlElement(name = "Processes")
    @ChangeableAtRuntime
    @WithDefault
    private ProfilingProcesses processes;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public ProfilingProcesses getProcesses() {
        return processes;
    }

    public void setProcesses(ProfilingProcesses processes) {
        this.processes = processes;
    }
}
