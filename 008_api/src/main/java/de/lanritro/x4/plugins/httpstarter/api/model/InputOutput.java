/*
 * JAXB binds one SOAP message to the repeated Part child elements, keeping them in document order.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * The input or output message of a SOAP operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InputOutput {

    /**
     * The list starts empty, so a message without Part elements yields an empty list.
     */
    @XmlElement(name = "Part")
    private List<Part> parts = new ArrayList<>();

    /**
     * Returns the live list; with no setter, callers add parts through it.
     */
    public List<Part> getParts() {
        return parts;
    }
}
