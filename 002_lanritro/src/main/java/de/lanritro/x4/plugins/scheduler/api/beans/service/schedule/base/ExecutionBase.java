/*
 * Base of the schedule entry types, mapped by JAXB with field access. Id, name, process, the
 * active flag and the two dates become attributes of the entry element, and each parameter becomes
 * a Parameter child element. Equality and hashing here cover only the fields declared in this
 * class and require the same runtime class.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.config.ConfigurationId;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * One entry of a schedule: which process runs, whether the entry is active, and the parameters
 * the process gets. Start and end date bound a startup entry; on a cron entry they are
 * deprecated. Active state, parameters and dates can be changed at runtime.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ExecutionBase {

    @XmlAttribute(name = "id")
    @ConfigurationId
    private UUID id;

    @XmlAttribute(name = "name")
    private String name;

    @XmlAttribute(name = "process")
    private String process;

    @XmlAttribute(name = "active")
    @ChangeableAtRuntime
    private boolean active;

    @XmlAttribute(name = "startDate")
    @ChangeableAtRuntime
    private Date startDate;

    @XmlAttribute(name = "endDate")
    @ChangeableAtRuntime
    private Date endDate;

    @XmlElement(name = "Parameter")
    @ChangeableAtRuntime
    private List<Parameter> parameterList = new ArrayList<>();

    public UUID getId() {
        return this.id;
    }

    public void setId(final UUID id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getProcess() {
        return this.process;
    }

    public void setProcess(final String process) {
        this.process = process;
    }

    /**
     * The getter is named getActive rather than isActive. JAXB does not depend on it, since field
     * access is used.
     */
    public boolean getActive() {
        return this.active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the live list, so adding to it changes this entry and its hash code.
     */
    public List<Parameter> getParameterList() {
        return this.parameterList;
    }

    public void setParameterList(final List<Parameter> parameterList) {
        this.parameterList = parameterList;
    }

    /**
     * Hash and equals use the same seven fields, so entries that are equal have equal hashes.
     * Because the dates and the list are mutable, changing them while the entry is in a hash set
     * or is a map key makes it unfindable.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.name, this.process, this.active, this.startDate, this.endDate, this.parameterList);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass instead of using instanceof means entries of two different subclasses
        // are never equal, even with the same field values, and equals stays symmetric across
        // subclasses.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        final ExecutionBase other = (ExecutionBase) obj;
        // Dates compare by their millisecond value and parameter lists element by element in
        // order. The same parameters in another order therefore make two entries unequal.
        return Objects.equals(this.id, other.id) && Objects.equals(this.name, other.name)
                && Objects.equals(this.process, other.process) && this.active == other.active
                && Objects.equals(this.startDate, other.startDate) && Objects.equals(this.endDate, other.endDate)
                && Objects.equals(this.parameterList, other.parameterList);
    }
}
