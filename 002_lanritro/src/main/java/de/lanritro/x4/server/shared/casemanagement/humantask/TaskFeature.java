/*
 * Leaf level of the task business data tree. A feature has no children and keeps a reference back
 * to its owning group. That reference is left out of the XML, so marshalling does not loop between
 * parent and child.
 */
package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Collections;
import java.util.List;

@XmlType(name = "TaskFeature")
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskFeature extends TaskBusinessData {

   @XmlTransient
   private TaskGroup parent;

   @Override
   public List<TaskBusinessData> getChildren() {
      // An immutable empty list, so adding to it throws UnsupportedOperationException.
      return Collections.emptyList();
   }

   @Override
   public TaskBusinessData getParent() {
      return this.parent;
   }

   @Override
   public void setParent( TaskBusinessData parent ) {
      // The cast throws ClassCastException if a category or feature is passed, and accepts null.
      this.parent = (TaskGroup) parent;
   }
}
