/*
 * JAXB root bean that groups a license's features, adapters, status, expiry, customer information
 * and details into one LicenseInformation document. Field access binds each field, so the
 * accessors only read and replace fields. The class relies on the implicit no-argument constructor
 * for unmarshalling.
 */
package de.lanritro.x4.server.shared.license.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * information on the customers license.
 */
@XmlRootElement(name = "LicenseInformation")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseInformation {

    /**
     * Wrapped as a Features element holding one Feature element per entry; the list is created
     * empty, so the getter is non-null until a setter passes null.
     */
    @XmlElement(name = "Feature")
    @XmlElementWrapper(name = "Features")
    private List<LicenseFeature> features = new ArrayList<LicenseFeature>();

    @XmlElement(name = "LicensedAdapter")
    @XmlElementWrapper(name = "Adapters")
    private List<LicensedAdapter> adapters = new ArrayList<LicensedAdapter>();

    /**
     * Unannotated, yet still bound under field access, as elements named after the fields.
     */
    private LicenseStatus status;
    private XMLGregorianCalendar validUntil;

    @XmlElement(name = "CustomerInformation")
    private LicenseCustomerInformation customerInformation;

    @XmlElement(name = "LicenseDetail")
    private LicenseDetail licenseDetail;

    /**
     * Returns the live list, so adding to it changes what gets marshalled.
     */
    public List<LicenseFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<LicenseFeature> features) {
        this.features = features;
    }

    public LicenseStatus getStatus() {
        return status;
    }

    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    public List<LicensedAdapter> getAdapters() {
        return adapters;
    }

    public void setAdapters(List<LicensedAdapter> adapters) {
        this.adapters = adapters;
    }

    public LicenseCustomerInformation getCustomerInformation() {
        return customerInformation;
    }

    public void setCustomerInformation(LicenseCustomerInformation customerInformation) {
        this.customerInformation = customerInformation;
    }

    public LicenseDetail getLicenseDetail() {
        return licenseDetail;
    }

    public void setLicenseDetail(LicenseDetail licenseDetail) {
        this.licenseDetail = licenseDetail;
    }

    public XMLGregorianCalendar getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(XMLGregorianCalendar validUntil) {
        this.validUntil = validUntil;
    }
}
