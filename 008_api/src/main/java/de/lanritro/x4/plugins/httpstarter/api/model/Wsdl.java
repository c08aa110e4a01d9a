package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * How the WSDL of a SOAP service is provided, and from where (redirect target or process).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Wsdl {

    @XmlAttribute(name = "mode")
    private WsdlType mode = WsdlType.NONE;
    @XmlAttribute(name = "url")
    private String url;

    public WsdlType getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public void setMode(WsdlType mode) {
        this.mode = mode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
