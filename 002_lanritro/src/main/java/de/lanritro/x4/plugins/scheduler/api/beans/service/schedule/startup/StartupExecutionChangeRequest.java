/*
 * Read-only request bean filled by JAXB from the "Startup" element; the two dates are added to the
 * id, active flag and parameters of the base request.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup;

import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionChangeRequest;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

/**
 * A change to a startup entry, with the dates between which it runs.
 */
@XmlRootElement(name = "Startup")
@XmlAccessorType(XmlAccessType.FIELD)
public class StartupExecutionChangeRequest extends ExecutionChangeRequest {

    @XmlAttribute(name = "startDate")
    private Date startDate;

    @XmlAttribute(name = "endDate")
    private Date endDate;

    public Date getStartDate() {
        // Returns the stored Date itself, so a caller that changes it changes this request.
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }
}
