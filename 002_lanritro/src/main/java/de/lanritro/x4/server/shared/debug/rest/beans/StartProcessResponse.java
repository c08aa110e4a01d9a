/*
 * JAXB bean returned when a process is started, holding only the new process id.
 */
package de.lanritro.x4.server.shared.debug.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.UUID;

/**
 * Response to a started process, carrying its process id.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class StartProcessResponse {

    /**
     * Written as an attribute of the root element rather than as a child element.
     */
    @XmlAttribute
    private UUID pid;

    public StartProcessResponse() {
    }

    public StartProcessResponse(UUID pid) {
        this.pid = pid;
    }

    public UUID getPid() {
        return pid;
    }

    public void setPid(UUID pid) {
        this.pid = pid;
    }
}
