package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * A part of a SOAP message. The element is a qualified name such as "tns:order".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Part {

    @XmlAttribute(name = "name")
    private String name;
    @XmlAttribute(name = "element")
    private String element;

    public String getName() {
        return name;
    }

    public String getElement() {
        return element;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setElement(String element) {
        this.element = element;
    }
}
