/*
 * Lists schedule metadata entries for a reply, each written as a Schedule element under a
 * Schedules root.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name="Schedules")
@XmlAccessorType(XmlAccessType.FIELD)
public class SchedulesResponse {
	@XmlElement(name = "Schedule")
	private List<ScheduleMetadataId> schedules = new ArrayList<>();
	
	public SchedulesResponse() {
		super();
	}
	
    /**
     * Copies the entries into the field's own list, so later changes to the argument do not affect
     * this response; a null argument throws NullPointerException.
     */
    public SchedulesResponse(final List<ScheduleMetadataId> schedules) {
        this.schedules.addAll(schedules);
    }

    /**
     * @return the schedules
     */
	public List<ScheduleMetadataId> getSchedules() {
		return this.schedules;
	}

	/**
	 * @param schedules the schedules to set
	 */
	public void setSchedules(final List<ScheduleMetadataId> schedules) {
		this.schedules = schedules;
	}
}
