/*
 * The middle level of the case tree, holding features inside "Features", with each "Feature"
 * element bound to CaseFeature. Its parent category is not marshalled. JAXB fills it in after
 * unmarshalling through the afterUnmarshal callback, or it can be set through setParent.
 */
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A case group of x4
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group")
public class CaseGroup extends CaseBusinessData {

  @XmlElement(name = "Feature", type = CaseFeature.class)
  @XmlElementWrapper(name = "Features")
  private List<CaseBusinessData> features = new ArrayList<>();

  @XmlTransient
  private CaseCategory parent;

  public CaseGroup() {
    this(null, null, null);
  }

  public CaseGroup(String name, String description, UUID id) {
    super(name, description, id);
  }

  @SuppressWarnings("unused")
  public void afterUnmarshal(Unmarshaller u, Object parent) {
    // The enclosing object passed by JAXB is the CaseCategory whose "Groups" list held this
    // element.
    this.parent = (CaseCategory) parent;
  }

  @Override
  public List<CaseBusinessData> getChildren() {
    // Returns the live list, so features added here become children without any copy.
    return features;
  }

  @Override
  public CaseCategory getParent() {
    return parent;
  }

  @Override
  public void setParent(CaseBusinessData caseCategory) {
    // Throws ClassCastException unless the argument is a CaseCategory or null; the new parent's
    // group list is not updated.
    this.parent = (CaseCategory) caseCategory;
  }

}
