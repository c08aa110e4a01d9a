/*
 * Maps one process element of schedule.xml; every value is an attribute, and only id is required,
 * which the migration's schema validation enforces.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

@XmlRootElement(name = "process")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScheduleXmlProcess {

  /**
   * The id is the source for the repository, project name and process path of each converted
   * execution.
   */
  @XmlAttribute(required = true, name = "id")
  private String id;

  /**
   * JAXB reads the Date attributes as xsd:dateTime values.
   */
  @XmlAttribute(required = false, name = "startTime")
  private Date startTime;

  @XmlAttribute(required = false, name = "endTime")
  private Date endTime;

  /**
   * Boxed integers keep an absent attribute distinct from 0: null instances produces one startup
   * execution, while 0 produces none.
   */
  @XmlAttribute(required = false, name = "instances")
  private Integer instances;

  @XmlAttribute(required = false, name = "executionCount")
  private Integer executionCount;

  /**
   * Kept as raw text; the migration turns it into a Quartz cron expression.
   */
  @XmlAttribute(required = false, name = "period")
  private String period;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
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

  public Integer getInstances() {
    return instances;
  }

  public void setInstances(Integer instances) {
    this.instances = instances;
  }

  public Integer getExecutionCount() {
    return executionCount;
  }

  public void setExecutionCount(Integer executionCount) {
    this.executionCount = executionCount;
  }

  public String getPeriod() {
    return period;
  }

  public void setPeriod(String period) {
    this.period = period;
  }

}
