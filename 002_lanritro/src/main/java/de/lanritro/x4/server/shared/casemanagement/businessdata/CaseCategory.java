/*
 * The top level of a three-level tree, with categories holding groups and groups holding features.
 * Its groups marshal inside "Groups", and each "Group" element becomes a CaseGroup. A category
 * never has a parent.
 */
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A business data case category
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Category")
public class CaseCategory extends CaseBusinessData {

  @XmlElement(name = "Group", type = CaseGroup.class)
  @XmlElementWrapper(name = "Groups")
  private List<CaseBusinessData> groups = new ArrayList<>();

  /**
   * The no-argument constructor used by JAXB; name, description and id all start as null.
   */
  public CaseCategory() {
    this(null, null, null);
  }

  public CaseCategory(String name, String description, UUID id) {
    super(name, description, id);
  }

  @Override
  public List<CaseBusinessData> getChildren() {
    // Returns the live list, so callers can add or remove groups in place.
    return groups;
  }

  @Override
  public CaseBusinessData getParent() {
    return null;
  }

  @Override
  public void setParent(CaseBusinessData caseCategory) {
    // Throws every time, so code that sets parents generically across the tree has to skip
    // categories.
    throw new UnsupportedOperationException("Invalid operation for case category");
  }

}
