package de.lanritro.x4.server.shared.template.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAnyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * An entry of the project template index. Its attributes and content are kept as they are read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectTemplateIndex
{
   @XmlAnyAttribute
   private Map<QName, String> attributes = new HashMap<>();

   @XmlAnyElement
   private List<Element> content = new ArrayList<>();
}
