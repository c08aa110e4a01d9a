/*
 * Wraps a single UUID so that JAXB can bind it as the text content of an Id root element.
 */
package de.lanritro.x4.plugins.management;

import java.util.UUID;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "Id")
@XmlAccessorType (XmlAccessType.FIELD)
public class Id {
    
    // With field access, the UUID is bound as the element's text rather than as a child element.
    @XmlValue
    private UUID value;

    public UUID getValue() {
        return value;
    }

    public void setValue(UUID value) {
        this.value = value;
    }

}
