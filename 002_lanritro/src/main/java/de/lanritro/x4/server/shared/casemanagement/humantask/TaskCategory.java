/*
 * Root level of the category, group and feature tree. A category holds its groups, which JAXB
 * reads from a Groups wrapper of TaskGroup elements. Its parent is always null, and it refuses any
 * new parent.
 */
package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlType(name = "TaskCategory")
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskCategory extends TaskBusinessData {

   @XmlElement(name = "TaskGroup", type = TaskGroup.class)
   @XmlElementWrapper(name = "Groups")
   private List<TaskBusinessData> groups = new ArrayList<TaskBusinessData>();

   @Override
   public List<TaskBusinessData> getChildren() {
      // Returns the live field list, so adding to it changes this category's groups.
      return this.groups;
   }

   @Override
   public TaskBusinessData getParent() {
      return null;
   }

   @Override
   public void setParent( TaskBusinessData parent ) {
      // Categories are always roots, so any call throws, even one passing null.
      throw new UnsupportedOperationException( "Invalid operation for case category" );
   }

}
