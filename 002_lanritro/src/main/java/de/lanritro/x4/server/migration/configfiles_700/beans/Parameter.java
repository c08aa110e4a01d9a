/*
 * Key and value pair written as attributes of a Parameter element in a migrated schedule file.
 */
package de.lanritro.x4.server.migration.configfiles_700.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Key and value handed to the process of an execution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Parameter {

  @XmlAttribute(name = "key")
  private String key;

  @XmlAttribute(name = "value")
  private String value;

  /**
   * JAXB needs the no-argument constructor to create instances when it reads a file.
   */
  public Parameter() {
  }

  public Parameter(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
