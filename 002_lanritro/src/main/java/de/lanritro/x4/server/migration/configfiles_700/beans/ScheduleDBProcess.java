/*
 * Plain holder with no logic, filled by setters and read by getters while old schedule rows are
 * converted. The id is a String here, whereas the schedule file beans take a UUID, so it has to be
 * parsed during conversion. Nothing is initialised: parameters, both times, cronExpression and
 * period stay null and active stays false until they are set.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import java.util.Date;
import java.util.Map;

/**
 * One schedule entry as read from the database tables of the old scheduler. The period of an
 * interval entry is a number followed by its unit letter.
 */
public class ScheduleDBProcess {

  private String id;
  private String name;
  private boolean active;
  private Date startTime;
  private Date endTime;
  /**
   * Not copied; the map passed to the setter is the one the getter returns.
   */
  private Map<String, String> parameters;
  private String cronExpression;
  /**
   * Held as raw text; splitting it into number and unit is left to the caller.
   */
  private String period;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public Map<String, String> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, String> parameters) {
    this.parameters = parameters;
  }

  public String getCronExpression() {
    return cronExpression;
  }

  public void setCronExpression(String cronExpression) {
    this.cronExpression = cronExpression;
  }

  public String getPeriod() {
    return period;
  }

  public void setPeriod(String period) {
    this.period = period;
  }
}
