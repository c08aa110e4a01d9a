/*
 * One project property, with the key as a required attribute and the value as a Value element. The
 * value is declared as Object, so JAXB has to work out its XML form from the runtime type of
 * whatever is stored. JAXB needs the no-argument constructor.
 */
package de.lanritro.x4.core.api.project.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * One key and value of the project properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectProperty
{
    @XmlAttribute(required = true)
    private String key;

    @XmlElement(name = "Value")
    private Object value;

    public ProjectProperty()
    {
    }

    public ProjectProperty(String key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }
}
