/*
 * JAXB root element ProjectTemplates that holds a list of ProjectTemplateIndex entries, each
 * written as a ProjectTemplateIndex child element. Field access means JAXB reads and fills the
 * list field directly, bypassing the accessors. Equality and hash code depend only on that list.
 */
package de.lanritro.x4.server.shared.template.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/*
 * model object for a list of project template index entries
 */

@XmlRootElement(name="ProjectTemplates")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectTemplates
{
   /**
    * Starts as an empty list, so an instance with no children yields an empty list rather than
    * null. The setter can still replace it with null.
    */
   @XmlElement(name="ProjectTemplateIndex")
   List<ProjectTemplateIndex> projectTemplatesIndex = new ArrayList<ProjectTemplateIndex>();


   public List<ProjectTemplateIndex> getProjectTemplatesIndex()
   {
      return projectTemplatesIndex;
   }


   public void setProjectTemplatesIndex(List<ProjectTemplateIndex> projectTemplatesIndex)
   {
      this.projectTemplatesIndex = projectTemplatesIndex;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((projectTemplatesIndex == null) ? 0 : projectTemplatesIndex.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      ProjectTemplates other = (ProjectTemplates)obj;
      if (projectTemplatesIndex == null)
      {
         if (other.projectTemplatesIndex != null)
            return false;
      }
      else if (!projectTemplatesIndex.equals(other.projectTemplatesIndex))
         return false;
      return true;
   }

}
