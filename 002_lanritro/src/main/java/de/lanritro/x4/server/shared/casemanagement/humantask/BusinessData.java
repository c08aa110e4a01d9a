package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the business data tree. It holds categories, the categories hold groups, and the groups
 * hold features.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BusinessData")
public class BusinessData {

   @XmlElement(name = "KeyIdentifier")
   private String keyIdentifier;

   /**
    * Serialized as a Categories wrapper with one TaskCategory element per entry. The list starts
    * empty, not null, though the setter accepts null.
    */
   @XmlElement(name = "TaskCategory")
   @XmlElementWrapper(name = "Categories")
   private List<TaskCategory> categories = new ArrayList<TaskCategory>();

   /**
    * Holds value of property keyIdentifier.
    */
   public String getKeyIdentifier() {
      return keyIdentifier;
   }

   /**
    * Setter for property keyIdentifier.
    *
    * @param value New value of property keyIdentifier.
    */
   public void setKeyIdentifier( String value ) {
      this.keyIdentifier = value;
   }

   /**
    * Holds value of property categories.
    */
   public List<TaskCategory> getCategories() {
      // Returns the live list, so changes made through it alter this object.
      return categories;
   }

   /**
    * Setter for property categories.
    *
    * @param value New value of property categories.
    */
   public void setCategories( List<TaskCategory> value ) {
      this.categories = value;
   }
}
