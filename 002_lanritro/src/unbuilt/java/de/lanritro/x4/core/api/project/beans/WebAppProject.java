/*
 * JAXB-bound web app project that adds optional hasImprint, hasDRP and hasTheme attributes, each
 * defaulting to true, plus three deprecated public attributes. The getters collapse a null flag to
 * false. equals and hashCode extend the base class versions with the three non-deprecated flags
 * only.
 */
package de.lanritro.x4.core.api.project.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class WebAppProject extends BaseProject
{
   /**
    * Initialized to true, so a missing attribute leaves the flag true after unmarshalling, while
    * setImprint(null) makes getImprint return false.
    */
   @XmlAttribute(name="hasImprint", required = false)
   private Boolean imprint = true;
   
   @XmlAttribute(name="hasDRP", required = false)
   private Boolean drp = true;

   @XmlAttribute(name="hasTheme", required = false)
   private Boolean theme = true;

   /**
    * The deprecated public fields are left out of equals and hashCode, so two projects that differ
    * only in them compare equal.
    */
   @Deprecated
   @XmlAttribute(name="active", required = false)
   public Boolean active = true;

   @Deprecated
   @XmlAttribute(name="onlyLocal", required = false)
   public Boolean onlyLocal = false;
   
   /**
    * Has no initializer, so it is null whenever the attribute is absent.
    */
   @Deprecated
   @XmlAttribute(name="simpleDataTransport", required = false)
   public Boolean simpleDataTransport;

   
   /**
    * Boolean.TRUE.equals treats null as false, so an explicit null reads as false, not as the
    * field's default of true.
    */
   public boolean getImprint()
   {
      return Boolean.TRUE.equals(imprint);
   }

   
   public void setImprint(Boolean imprint)
   {
      this.imprint = imprint;
   }

   
   public boolean getDrp()
   {
      return Boolean.TRUE.equals(drp);
   }

   
   public void setDrp(Boolean drp)
   {
      this.drp = drp;
   }

   
   public boolean getTheme()
   {
      return Boolean.TRUE.equals(theme);
   }

   
   public void setTheme(Boolean theme)
   {
      this.theme = theme;
   }

   
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = super.hashCode();
      // A null flag contributes 0; the fields are folded in the order drp, imprint, theme.
      result = prime * result + ((drp == null) ? 0 : drp.hashCode());
      result = prime * result + ((imprint == null) ? 0 : imprint.hashCode());
      result = prime * result + ((theme == null) ? 0 : theme.hashCode());
      return result;
   }

   
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (!super.equals(obj))
         return false;
      // Compares exact classes, so an instance of a subclass never equals a WebAppProject.
      if (getClass() != obj.getClass())
         return false;
      WebAppProject other = (WebAppProject) obj;
      // A null flag matches only a null flag; Boolean.FALSE and null are treated as different.
      if (drp == null)
      {
         if (other.drp != null)
            return false;
      }
      else if (!drp.equals(other.drp))
         return false;
      if (imprint == null)
      {
         if (other.imprint != null)
            return false;
      }
      else if (!imprint.equals(other.imprint))
         return false;
      if (theme == null)
      {
         if (other.theme != null)
            return false;
      }
      else if (!theme.equals(other.theme))
         return false;
      return true;
   }


}
