/*
 * Keeps the XML attributes of one theme font as read and compares bundles by them alone: two
 * bundles are equal, with equal hash codes, when they hold the same qualified names with the same
 * values, in any order.
 */
package de.lanritro.x4.server.shared.webapp.theming;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A font of a theme. Its attributes are kept as they are read.
 */
@XmlType(name = "FontBundle")
@XmlAccessorType(XmlAccessType.FIELD)
public class FontBundle {

    /**
     * As no other field is mapped, JAXB gathers every attribute of the element here, each keyed
     * with its namespace.
     */
    @XmlAnyAttribute
    private Map<QName, String> attributes = new HashMap<>();

    @Override
    public int hashCode() {
        return attributes.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FontBundle && attributes.equals(((FontBundle) obj).attributes);
    }
}
