/*
 * JAXB-bound portal project that adds webResources and baseUrl attributes. It can rewrite its base
 * URL on a rename when that URL is still the generated default for the old name. equals and
 * hashCode extend the base class versions with both fields.
 */
package de.lanritro.x4.core.api.project.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class WebPortalProject extends BaseProject
{
   /**
    * Template for the default URL, in which the "*" is replaced by the project name; for "shop" it
    * becomes "/X4/httpstarter/ReST/shop/Resources".
    */
   private static final String DEFAULT_BASE_URL = "/X4/httpstarter/ReST/*/Resources";
   private static final String DEFAULT_BASE_URL_NAME_PLACEHOLDER = "*";
   
   @XmlAttribute(name = "webResources")
   private String webResources;

   @XmlAttribute(name = "baseUrl")
   private String baseUrl;


   public String getWebResources()
   {
      return webResources;
   }

   
   public void setWebResources(String webResources)
   {
      this.webResources = webResources;
   }

   
   public String getBaseUrl()
   {
      return baseUrl;
   }

   
   public void setBaseUrl(String baseUrl)
   {
      this.baseUrl = baseUrl;
   }
   
   /*
    * Diese Methode kann aufgerufen werden, wenn der Name des Portal-Projektes geändert wird.
    * Es wird dann geschaut ob die BaseUrl mit einem Projekt zusammenhängt.
    * Wenn ja, wird sie auf ein default Wert gesezt.
    * 
    * @return ob etwas geändert wurde
    */
   public boolean handleProjectNameChange(String previousName, String newName)
   {
      // Example: for previousName "old" and baseUrl "/X4/httpstarter/ReST/old/Resources", the URL
      // becomes ".../new/Resources" and the method returns true. A custom or null baseUrl fails
      // this check and stays unchanged.
      if (createDefaultBaseUrl(previousName).equals(getBaseUrl()))
      {
         setBaseUrl(createDefaultBaseUrl(newName));
         return true;
      }

      return false;
   }
   
   private String createDefaultBaseUrl(String projectName)
   {
      // String.replace substitutes every "*" and throws on a null replacement, so the project name
      // must not be null.
      return DEFAULT_BASE_URL.replace(DEFAULT_BASE_URL_NAME_PLACEHOLDER, projectName);
   }
   
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = super.hashCode();
      // A null field contributes 0; the hash folds baseUrl before webResources.
      result = prime * result + ((baseUrl == null) ? 0 : baseUrl.hashCode());
      result = prime * result + ((webResources == null) ? 0 : webResources.hashCode());
      return result;
   }

   
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (!super.equals(obj))
         return false;
      // Compares exact classes, so subclass instances never compare equal.
      if (getClass() != obj.getClass())
         return false;
      WebPortalProject other = (WebPortalProject) obj;
      // A null field matches only null; otherwise String.equals compares the exact contents.
      if (baseUrl == null)
      {
         if (other.baseUrl != null)
            return false;
      }
      else if (!baseUrl.equals(other.baseUrl))
         return false;
      if (webResources == null)
      {
         if (other.webResources != null)
            return false;
      }
      else if (!webResources.equals(other.webResources))
         return false;
      return true;
   }

}
