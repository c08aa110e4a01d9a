/*
 * Adds the cron expression attribute to the fields of ExecutionBase; it can be set but never read
 * back in code.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Execution started by a Quartz cron expression; element "Cron".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ExecutionCron extends ExecutionBase {

  @XmlAttribute(name = "cronExpression")
  private String cronExpression;

  public void setCronExpression(String cronExpression) {
    this.cronExpression = cronExpression;
  }
}
