package de.lanritro.x4.plugins.management;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "Id")
@XmlAccessorType (XmlAccessType.FIELD)
public class Id {
    
    // @XmlValue makes the UUID the element's text content, so the XML is just <Id>value</Id>.
    @XmlValue
    private UUID value;

    public UUID getValue() {
        return value;
    }

    public void setValue(UUID value) {
        this.value = value;
    }

}
