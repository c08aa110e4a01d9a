package de.lanritro.x4.server.shared.adapters.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Root of an adapter file (.fa): the adapter element with its name, code and iXname attributes.
 * Its other attributes and its content are kept as they are read.
 */
@XmlRootElement(name = "adapter")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterDefinition {

   @XmlAttribute
   private String name;

   @XmlAttribute
   private String code;

   @XmlAttribute
   private String iXname;

   @XmlAnyAttribute
   private Map<QName, String> otherAttributes = new HashMap<>();

   @XmlAnyElement
   private List<Element> content = new ArrayList<>();

   public String getName() {
      return name;
   }

   public String getCode() {
      return code;
   }

   public String getiXname() {
      return iXname;
   }
}
