/*
 * Groups schedule processes into separate startup, cron and interval lists of ScheduleDBProcess.
 * Each list starts empty, so getters return null only after a setter was given null. Getters hand
 * out the live list, and setters replace it without copying. Unlike the XML beans, it carries no
 * JAXB mapping.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDB {

  private List<ScheduleDBProcess> startupExecutions = new ArrayList<>();
  private List<ScheduleDBProcess> cronExecutions = new ArrayList<>();
  private List<ScheduleDBProcess> intervalExecutions = new ArrayList<>();

  public List<ScheduleDBProcess> getStartupExecutions() {
    return startupExecutions;
  }

  public void setStartupExecutions(List<ScheduleDBProcess> startupExecutions) {
    this.startupExecutions = startupExecutions;
  }

  public List<ScheduleDBProcess> getCronExecutions() {
    return cronExecutions;
  }

  public void setCronExecutions(List<ScheduleDBProcess> cronExecutions) {
    this.cronExecutions = cronExecutions;
  }

  public List<ScheduleDBProcess> getIntervalExecutions() {
    return intervalExecutions;
  }

  public void setIntervalExecutions(List<ScheduleDBProcess> intervalExecutions) {
    this.intervalExecutions = intervalExecutions;
  }

}
