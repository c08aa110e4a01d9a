/*
 * Root element DataProtectionStatement: a detail component extended with an optional CookieConsent
 * child. It is also the class from which the dpr.xsd schema is generated and then post-processed
 * by the listed XSLT stylesheets. Equality and hash code build on the inherited ones and add the
 * cookie consent.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DataProtectionStatement")
@XmlAccessorType(XmlAccessType.FIELD)
@GenerateXsd(
      name="dpr.xsd",
      xslt =
      {
         "xsd-processing/webappAddColorTypes.xsl",
         "xsd-processing/webappAddFontTypes.xsl",
         "xsd-processing/webappAddMaterialIcons.xsl",
         "xsd-processing/expandWebAppSchemaForContentAssist.xsl" ,
         "xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl",
         "xsd-processing/createDprSchema.xsl",
         "xsd-processing/webappBoxLayoutAddRestrictionIntegerAttributes.xsl"
      }
)
public class DataProtectionStatement extends DetailComponent
{
   // Optional; stays null when the XML has no CookieConsent element.
   @XmlElement(name = "CookieConsent")
   private CookieConsent cookieConsent;

   public CookieConsent getCookieConsent()
   {
      return cookieConsent;
   }

   public void setCookieConsent(CookieConsent cookieConsent)
   {
      this.cookieConsent = cookieConsent;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      // Starts from the parent's hash so inherited fields count, then folds in the cookie consent,
      // with 0 for null.
      int result = super.hashCode();
      result = prime * result + ((cookieConsent == null) ? 0 : cookieConsent.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      // The parent compares the inherited fields first. The class check after it also makes a
      // plain DetailComponent unequal to this subclass.
      if (!super.equals(obj))
         return false;
      if (getClass() != obj.getClass())
         return false;
      DataProtectionStatement other = (DataProtectionStatement) obj;
      if (cookieConsent == null)
      {
         if (other.cookieConsent != null)
            return false;
      }
      else if (!cookieConsent.equals(other.cookieConsent))
         return false;
      return true;
   }

}
