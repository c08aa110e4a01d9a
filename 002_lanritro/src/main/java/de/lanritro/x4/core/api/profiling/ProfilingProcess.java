package de.lanritro.x4.core.api.profiling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A process (or folder of processes) of the project, by its path in the project, e.g. processes/Order.wrf.
 */
@XmlRootElement(name = "Process")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingProcess {

    @XmlAttribute(required = true)
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
