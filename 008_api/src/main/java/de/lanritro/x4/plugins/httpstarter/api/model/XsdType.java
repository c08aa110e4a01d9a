/*
 * Holds a qualified XML type name as a plain string read from the "QName" attribute; nothing here
 * parses or checks it, and the field is open to same-package code.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class XsdType {

    @XmlAttribute(name = "QName")
    String qname;

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }
}
