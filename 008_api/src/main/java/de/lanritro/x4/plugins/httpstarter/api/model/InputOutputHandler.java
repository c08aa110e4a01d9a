/*
 * Holds one InputOutputType, read from the XML attribute "type", that tells how an operation's
 * input or output data is passed; the type is null when the attribute is absent.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class InputOutputHandler {
    
    @XmlAttribute(name = "type")
    private InputOutputType type;

    public InputOutputType getType() {
        return type;
    }

    public void setType(InputOutputType type) {
        this.type = type;
    }
    

}
