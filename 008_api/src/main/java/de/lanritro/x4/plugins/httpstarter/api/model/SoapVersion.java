/*
 * Two optional strings bound to the SOAP11 and SOAP12 elements. Each is null when its element is
 * absent, and nothing here requires one, both or neither to be set.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Version of the SOAP extension used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SoapVersion {

    @XmlElement(name = "SOAP11")
    private String soap11;
    @XmlElement(name = "SOAP12")
    private String soap12;

    public String getSoap11() {
        return soap11;
    }

    public String getSoap12() {
        return soap12;
    }

    public void setSoap11(String soap11) {
        this.soap11 = soap11;
    }

    public void setSoap12(String soap12) {
        this.soap12 = soap12;
    }
}
