/*
 * JAXB type that groups the components of a view. It holds an attribute naming the default
 * component, TabGroup children, and a mixed list of components whose concrete class is chosen by
 * element name.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.server.shared.webapp.ComponentPath;
import de.lanritro.x4.server.shared.webapp.beans.gridcomponent.GridComponent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentComposition
{
   /**
    * This class does not check that the name matches any entry in components.
    */
   @ComponentPath
   @XmlAttribute
   private String defaultComponentName;

   /**
    * Both lists start empty, so XML without such children yields empty lists rather than null.
    */
   @XmlElement(name = "TabGroup")
   private List<TabGroup> tabs = new ArrayList<TabGroup>();

   /**
    * The element name picks the concrete class: a GridComponent element is read as a
    * GridComponent, and on writing the entry's class picks the name. A new component kind must be
    * listed here before it can be read.
    */
   @XmlElements(
   {
         @XmlElement(type = DetailComponent.class, name = "DetailComponent"),
         @XmlElement(type = ListComponent.class, name = "ListComponent"),
         @XmlElement(type = CalendarComponent.class, name = "CalendarComponent"),
         @XmlElement(type = ComponentReference.class, name = "ComponentReference"),
         @XmlElement(type = ExternalWebComponent.class, name = "ExternalWebComponent"),
         @XmlElement(type = GridComponent.class, name = "GridComponent") })
   private List<Component> components = new ArrayList<Component>();

   public List<Component> getComponents()
   {
      return components;
   }

   public void setComponents(List<Component> components)
   {
      this.components = components;
   }

   public String getDefaultComponentName()
   {
      return defaultComponentName;
   }

   public void setDefaultComponentName(String defaultComponentName)
   {
      this.defaultComponentName = defaultComponentName;
   }

   public List<TabGroup> getTabs()
   {
      return tabs;
   }

   public void setTabs(List<TabGroup> tabs)
   {
      this.tabs = tabs;
   }
}
