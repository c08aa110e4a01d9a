/*
 * Supplies the Name and Description child elements and the id attribute, which JAXB maps onto the
 * fields of each case data subclass.
 */
package de.lanritro.x4.server.shared.casemanagement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.UUID;

/**
 * Base of the named data of a case: its business data and its states.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class CaseData {

  @XmlElement(name = "Name")
  private String name;

  @XmlElement(name = "Description")
  private String description;

  @XmlAttribute(name = "id")
  private UUID id;

  /**
   * Lets JAXB create subclass instances before it fills the fields during unmarshalling.
   */
  protected CaseData() {
  }

  protected CaseData(String name, String description, UUID id) {
    this.name = name;
    this.description = description;
    this.id = id;
  }

  public String getName() {
    return name;
  }
}
