package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Takes all remaining path segments; nothing can follow it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Remainder extends ServiceHolderNode {

    @Override
    public String toString() {
        return "Remainder [getName()=" + getName() + "]";
    }
}
