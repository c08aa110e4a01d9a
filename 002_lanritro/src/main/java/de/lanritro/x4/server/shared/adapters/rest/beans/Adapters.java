/*
 * A JAXB root element "adapters" whose definitions are written directly under it, with no wrapper.
 * Each entry takes its element name from the root declaration of the object's own class, through
 * XmlElementRef.
 */
package de.lanritro.x4.server.shared.adapters.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of adapters output
 */
@XmlRootElement(name = "adapters")
@XmlAccessorType(XmlAccessType.FIELD)
public class Adapters {

   /***
    * A list of adapters
    */
   @XmlElementRef
   List<AdapterDefinition> adapters = new ArrayList<>();

   public List<AdapterDefinition> getAdapters() {
      return adapters;
   }

   public void setAdapters(List<AdapterDefinition> adapters) {
      this.adapters = adapters;
   }

   /**
    * Hash and equality follow List semantics: order matters, and entries are compared with the
    * definitions' own equals.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // A null list hashes as 31, the same as the initial prime times one.
      result = prime * result + ((adapters == null) ? 0 : adapters.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      Adapters other = (Adapters) obj;
      if (adapters == null) {
         if (other.adapters != null)
            return false;
      } else if (!adapters.equals(other.adapters))
         return false;
      return true;
   }
}
