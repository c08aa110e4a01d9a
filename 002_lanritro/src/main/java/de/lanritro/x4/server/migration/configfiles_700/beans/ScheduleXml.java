/*
 * Maps the root schedule element of schedule.xml for reading through JAXB field access. Startup
 * processes sit inside a startup wrapper, whereas cron processes are process elements placed
 * directly under the root.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "schedule")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScheduleXml {

  /**
   * The initializers keep both lists non-null when the elements are absent, which the migration
   * relies on when it streams them without a null check.
   */
  @XmlElementWrapper(name = "startup", required = false)
  @XmlElements(value = { @XmlElement(type = ScheduleXmlProcess.class, name = "process", required = false) })
  private List<ScheduleXmlProcess> startupExecutions = new ArrayList<>();

  /**
   * Without a wrapper, any process element directly under schedule lands here.
   */
  @XmlElements(value = { @XmlElement(type = ScheduleXmlProcess.class, name = "process", required = false) })
  private List<ScheduleXmlProcess> cronExecutions = new ArrayList<>();

  public List<ScheduleXmlProcess> getStartupExecutions() {
    return startupExecutions;
  }

  public void setStartupExecutions(List<ScheduleXmlProcess> startupExecutions) {
    this.startupExecutions = startupExecutions;
  }

  public List<ScheduleXmlProcess> getCronExecutions() {
    return cronExecutions;
  }

  public void setCronExecutions(List<ScheduleXmlProcess> cronExecutions) {
    this.cronExecutions = cronExecutions;
  }

}
