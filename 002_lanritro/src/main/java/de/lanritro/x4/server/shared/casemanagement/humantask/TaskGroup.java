/*
 * Middle level of the tree: a group holds features, which JAXB reads from a Features wrapper of
 * TaskFeature elements, and points back to its category. The back-reference is excluded from the
 * XML. JAXB's afterUnmarshal callback restores it, so a group unmarshalled inside a TaskCategory
 * gets its parent without further calls.
 */
package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlType(name = "TaskGroup")
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskGroup extends TaskBusinessData {

   @XmlElement(name = "TaskFeature", type = TaskFeature.class)
   @XmlElementWrapper(name = "Features")
   private List<TaskBusinessData> features = new ArrayList<TaskBusinessData>();

   @XmlTransient
   private TaskCategory parent;

   /**
    * JAXB calls this once the group's content has been read, passing the enclosing object. The
    * cast throws ClassCastException if that object is anything other than a TaskCategory or null.
    */
   public void afterUnmarshal( Unmarshaller u, Object parent ) {
      this.parent = (TaskCategory) parent;
   }

   @Override
   public List<TaskBusinessData> getChildren() {
      return this.features;
   }

   @Override
   public TaskCategory getParent() {
      return this.parent;
   }

   @Override
   public void setParent( TaskBusinessData parent ) {
      // The cast rejects any parent that is not a TaskCategory with ClassCastException; null is
      // allowed.
      this.parent = (TaskCategory) parent;
   }
}
