package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

/**
 * Common base of the category, group and feature levels. XmlSeeAlso lets JAXB bind the concrete
 * subclasses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { TaskCategory.class, TaskGroup.class, TaskFeature.class } )
public abstract class TaskBusinessData {

   @XmlAttribute(name = "refId")
   private String refId;

   @XmlAttribute(name = "DisplayName")
   private String displayName;

   // A primitive, so it is false when the attribute is absent.
   @XmlAttribute(name = "ReadOnly")
   private boolean readOnly;
   // Not serialized, so it is false after unmarshalling and never reaches the XML.
   @XmlTransient
   private boolean checked;

   /**
    * Holds value of property refId.
    */
   public String getRefId() {
      return refId;
   }

   /**
    * Setter for property refId.
    *
    * @param value New value of property refId.
    */
   public void setRefId( String value ) {
      this.refId = value;
   }

   /**
    * Holds value of property displayName.
    */
   public String getDisplayName() {
      return displayName;
   }

   /**
    * Setter for property displayName.
    *
    * @param value New value of property displayName.
    */
   public void setDisplayName( String value ) {
      this.displayName = value;
   }

   /**
    * Holds value of property readOnly.
    */
   public boolean getReadOnly() {
      return readOnly;
   }

   /**
    * Setter for property readOnly.
    *
    * @param value New value of property readOnly.
    */
   public void setReadOnly( boolean value ) {
      this.readOnly = value;
   }

   public boolean isChecked() {
      return checked;
   }

   public void setChecked( boolean checked ) {
      this.checked = checked;
   }

   public abstract List<TaskBusinessData> getChildren();

   public abstract TaskBusinessData getParent();

   // Subclasses cast or reject the argument, so pass the type each one expects.
   public abstract void setParent( TaskBusinessData parent );
}
