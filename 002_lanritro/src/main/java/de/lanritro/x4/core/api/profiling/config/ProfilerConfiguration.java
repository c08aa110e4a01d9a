/*
 * System-wide profiler configuration read from process_profiling.xml with the XML reader named in
 * its annotation. It holds an Active flag and an InMemory block, both bound by JAXB field access.
 * Active declares true as its default, and InMemory carries an argument-free default annotation.
 */
package de.lanritro.x4.core.api.profiling.config;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.SystemConfigurationFile;
import de.lanritro.x4.core.api.config.XMLSystemConfigurationReader;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@SystemConfigurationFile(
        fileName = "process_profiling.xml",
        reader = XMLSystemConfigurationReader.class,
        mediaType = "application/xml",
        description = "The configuration file of the process profiling.",
        cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER
)
@XmlRootElement(name = "ProfilerConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilerConfiguration {

    @XmlElement(name = "Active")
    @WithDefaultBoolean(true)
    private Boolean active;

    @XmlElement(name = "InMemory")
    @WithDefault()
    private InMemoryConfiguration inMemory;

    /**
     * Returns the boxed value, so a caller that unboxes it gets a NullPointerException when
     * nothing has set it.
     */
    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public InMemoryConfiguration getInMemory() {
        return inMemory;
    }

    public void setInMemory(InMemoryConfiguration inMemory) {
        this.inMemory = inMemory;
    }

}
