package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.startup;

import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionBase;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A schedule entry that runs its process once when the server has started, if the start lies
 * between its start and end date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StartupExecution extends ExecutionBase {
}
