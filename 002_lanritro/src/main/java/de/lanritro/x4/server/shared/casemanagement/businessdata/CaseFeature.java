/*
 * The leaf of the case tree, with a data type and a default value kept as a string. Its parent
 * group is not marshalled. JAXB sets it after unmarshalling, or it can be set through setParent.
 * Features sort by name.
 */
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A case feature of x4
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Feature")
public class CaseFeature extends CaseBusinessData implements Comparable<CaseFeature> {

  @XmlElement(name = "Datatype")
  private CaseFeatureDataType dataType;

  @XmlElement(name = "DefaultValue")
  private String defaultValue;

  @XmlTransient
  private CaseGroup parent;

  public CaseFeature() {
    this(null, null, null);
  }

  /**
   * A feature has no description: null is always passed up to the superclass.
   */
  public CaseFeature(String name, CaseFeatureDataType dataType, UUID id) {
    super(name, null, id);
    this.dataType = dataType;
  }

  @SuppressWarnings("unused")
  public void afterUnmarshal(Unmarshaller u, Object parent) {
    // A JAXB callback that receives the object containing this feature, which is the enclosing
    // CaseGroup. When a feature is unmarshalled on its own, the parent is null, and so is the
    // field.
    this.parent = (CaseGroup) parent;
  }


  public CaseFeatureDataType getDataType() {
    return dataType;
  }


  public void setDataType(CaseFeatureDataType dataType) {
    this.dataType = dataType;
  }


  public String getDefaultValue() {
    return defaultValue;
  }


  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  public List<CaseBusinessData> getChildren() {
    // A feature has no children; the list is immutable, so adding to it throws
    // UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  public CaseGroup getParent() {
    return parent;
  }

  @Override
  public void setParent(CaseBusinessData caseCategory) {
    // Throws ClassCastException unless the argument is a CaseGroup or null.
    this.parent = (CaseGroup) caseCategory;
  }

  @Override
  public int compareTo(CaseFeature o) {
    // Orders by name through String.compareTo, which throws NullPointerException if this feature's
    // name is null.
    return this.getName().compareTo(o.getName());
  }
}
