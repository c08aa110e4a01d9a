/*
 * JAXB fills one prefix declaration of a SOAP service from three XML attributes; the setters let
 * code build or change a declaration directly.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * A namespace prefix the operation and part names of a SOAP service may use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Namespace {

    /**
     * The prefix as it appears before the colon of a qualified name, such as "tns" in a Part
     * element "tns:order".
     */
    @XmlAttribute(name = "prefix")
    private String prefix;
    /**
     * The namespace URI the prefix stands for.
     */
    @XmlAttribute(name = "namespace")
    private String namespace;
    /**
     * Null when the attribute is absent.
     */
    @XmlAttribute(name = "schemaLocation")
    private String schemaLocation;

    public String getPrefix() {
        return prefix;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getSchemaLocation() {
        return schemaLocation;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setSchemaLocation(String schemaLocation) {
        this.schemaLocation = schemaLocation;
    }
}
