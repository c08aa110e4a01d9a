package de.lanritro.x4.plugins.httpstarter.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class XsdType {

    /**
     * Stored as plain text from the QName attribute. Its prefix is not resolved against any
     * namespace.
     */
    @XmlAttribute(name = "QName")
    String qname;

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }
}
