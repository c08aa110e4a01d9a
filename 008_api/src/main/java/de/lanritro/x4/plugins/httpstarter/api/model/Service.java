package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Abstract superclass of the services a path node can carry. The type attribute ("Http", "Soap"
 * or "File") names the subtype.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Service extends WebserviceNode {

    @XmlAttribute(name = "type")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
