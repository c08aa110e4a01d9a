/*
 * JAXB reads a savepoint id given as the plain text content of a SavepointId element.
 */
package de.lanritro.x4.plugins.management;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "SavepointId")
@XmlAccessorType (XmlAccessType.FIELD)
public class SavepointId {

    // The element's text content; there is no setter, so only unmarshalling fills it.
    @XmlValue
    private String value;

    public String getValue() {
        return value;
    }
}
