package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;
import java.util.UUID;

/**
 * A change to the schedule entry with this id. Whatever is left out (null) stays as it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ExecutionChangeRequest {

    @XmlAttribute(name = "id")
    private UUID id;

    @XmlAttribute(name = "active")
    private Boolean active;

    @XmlElement(name = "Parameter")
    private List<Parameter> parameterList;

    public UUID getId() {
        return this.id;
    }

    public Boolean isActive() {
        return this.active;
    }

    public List<Parameter> getParameterList() {
        return this.parameterList;
    }
}
