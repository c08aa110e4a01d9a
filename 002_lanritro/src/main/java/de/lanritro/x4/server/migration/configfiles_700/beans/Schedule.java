/*
 * Holds one project's executions in a single list, and two schedules compare equal solely by that
 * list's contents and order.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Root element "Schedule" of a project-specific schedule file. Startup and cron executions share
 * one list. Only the migration writes it: the live schedule bean is the scheduler's own Schedule.
 */
@XmlRootElement(name = "Schedule")
@XmlAccessorType(XmlAccessType.FIELD)
public class Schedule {

  /**
   * Stores the given list as is, so later changes to the caller's list show up in this schedule.
   */
  public Schedule(List<ExecutionBase> executions) {
    this.executionList = executions;
  }

  public Schedule() {
  }

  /**
   * The element name picks the bean type, Startup for ExecutionStartup and Cron for ExecutionCron,
   * and document order is kept in the list, so mixed entries round-trip in sequence.
   */
  @XmlElements({ @XmlElement(type = ExecutionStartup.class, name = "Startup"),
      @XmlElement(type = ExecutionCron.class, name = "Cron") })
  private List<ExecutionBase> executionList = new ArrayList<>();

  public List<ExecutionBase> getExecutionList() {
    return executionList;
  }

  public void setExecutionList(List<ExecutionBase> executionList) {
    this.executionList = executionList;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null list contributes 0, giving a hash of 31 for such a schedule.
    result = prime * result + ((executionList == null) ? 0 : executionList.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Schedule other = (Schedule) obj;
    // Two schedules with null lists are equal; a null list never equals a non-null one, even an
    // empty one.
    if (executionList == null) {
      if (other.executionList != null)
        return false;
    } else if (!executionList.equals(other.executionList))
      return false;
    return true;
  }

}
