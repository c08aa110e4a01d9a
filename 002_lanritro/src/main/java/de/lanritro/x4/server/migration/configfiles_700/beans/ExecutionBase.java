/*
 * Write-side bean for one entry of a migrated schedule file: it offers setters but no getters for
 * the scalar values, so they leave only through JAXB marshalling of the subclasses ExecutionCron
 * and ExecutionStartup.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * One execution of a process in a project schedule file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ExecutionBase {

  @XmlAttribute(name = "id")
  private UUID id;

  @XmlAttribute(name = "name")
  private String name;

  @XmlAttribute(name = "process")
  private String process;

  /**
   * A primitive, so an entry that is never set stays false and the attribute is still written.
   */
  @XmlAttribute(name = "active")
  private boolean active;

  /**
   * JAXB leaves a null attribute out of the written element, so a missing date produces no
   * attribute.
   */
  @XmlAttribute(name = "startDate")
  private Date startDate;

  @XmlAttribute(name = "endDate")
  private Date endDate;

  /**
   * Starts as an empty list, so callers can add parameters through getParameterList without
   * calling the setter.
   */
  @XmlElement(name = "Parameter")
  private List<Parameter> parameterList = new ArrayList<>();

  public void setId(UUID id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProcess(String process) {
    this.process = process;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public List<Parameter> getParameterList() {
    // Returns the list itself; additions go straight into this entry.
    return parameterList;
  }

  public void setParameterList(List<Parameter> parameterList) {
    this.parameterList = parameterList;
  }
}
