/*
 * A JAXB root element named "AdaptersResponse" with two wrapped lists, bound directly through its
 * fields: icons appear as "Icon" entries inside "Icons", and adapter definitions as "adapter"
 * entries inside "AdapterDefinitions". Both lists start empty, so an instance made with the
 * no-argument constructor marshals with empty wrappers.
 */
package de.lanritro.x4.server.shared.adapters.rest;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterIcon;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * X4 Adapter response that contains a list of icons and the definitions of the adapters
 */
@XmlRootElement(name = "AdaptersResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdaptersResponse {

   /***
    * The icons
    */
   @XmlElement(name = "Icon")
   @XmlElementWrapper(name = "Icons")
   private List<AdapterIcon> icons = new ArrayList<>();

  /***
    * The adapter definitions
    */
   @XmlElement(name = "adapter")
   @XmlElementWrapper(name = "AdapterDefinitions")
   private List<AdapterDefinition> adapters = new ArrayList<>();

   public AdaptersResponse() {
   }

   /**
    * Stores the caller's list reference itself, so later changes to that list show up here; icons
    * keep their empty default.
    */
   public AdaptersResponse(List<AdapterDefinition> adapters) {
      this.adapters = adapters;
   }

   public List<AdapterIcon> getIcons() {
      return icons;
   }

   /**
    * Replaces the whole list reference rather than copying entries into the existing list.
    */
   public void setIcons(List<AdapterIcon> icons) {
      this.icons = icons;
   }

   public List<AdapterDefinition> getAdapters() {
      return adapters;
   }

   public void setAdapters(List<AdapterDefinition> adapters) {
      this.adapters = adapters;
   }
}
