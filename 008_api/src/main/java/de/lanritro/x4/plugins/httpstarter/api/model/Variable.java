package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Takes one free path segment; its value is available under the node's name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Variable extends ContentNode {

    @Override
    public String toString() {
        return "Variable [getName()=" + getName() + "]";
    }
}
