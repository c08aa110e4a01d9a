/*
 * Key and value pairs read from the XML attributes of a schedule entry's Parameter elements; there
 * are no setters, so values arrive only through JAXB field access.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Objects;

/**
 * A value handed to the scheduled process in its input document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Parameter {

    @XmlAttribute(name = "key")
    private String key;

    @XmlAttribute(name = "value")
    private String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal parameters land in the same
        // bucket.
        return Objects.hash(this.key, this.value);
    }

    @Override
    public boolean equals(final Object obj) {
        // Objects.equals accepts nulls, so two parameters that both lack a key or value still
        // compare equal; a list holding the same pair twice thus has two equal elements.
        return obj instanceof Parameter other && Objects.equals(this.key, other.key) && Objects.equals(this.value, other.value);
    }
}
