package de.lanritro.x4.server.shared.casemanagement.businessdata;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.util.List;
import java.util.UUID;

/**
 * Case Business Data, is either a case category or case group or case feature
 */
@XmlSeeAlso({CaseCategory.class, CaseGroup.class, CaseFeature.class})
public abstract class CaseBusinessData extends CaseData {

  // xml
  protected CaseBusinessData() {
    // JAXB needs a no-argument constructor to build the subclasses.
    super();
  }

  protected CaseBusinessData(String name, String description, UUID id) {
    super(name, description, id);
  }

  // Forms a tree of category, group and feature. A feature has no children, and a category has no
  // parent.
  public abstract List<CaseBusinessData> getChildren();
  public abstract CaseBusinessData getParent();
  public abstract void setParent(CaseBusinessData caseCategory);

}
