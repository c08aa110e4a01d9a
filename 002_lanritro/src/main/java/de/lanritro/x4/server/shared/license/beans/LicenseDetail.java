/*
 * JAXB bean carrying a license's identity, dates, version, limits, key, type and current usage.
 * Field access makes each field a child element named after it. The getters and setters only read
 * and assign fields, and the Date getters hand out the stored objects themselves, so a caller that
 * mutates one changes this bean. equals and hashCode cover the same ten fields, so equal instances
 * always get equal hash codes when these beans are kept in hash-based collections.
 */
package de.lanritro.x4.server.shared.license.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.UUID;

/**
 * additional license information.
 */
@XmlRootElement(name = "LicenseDetail")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseDetail {

    @XmlElement
    private UUID id;
    @XmlElement
    private Date createdOn;
    @XmlElement
    private Date validUntil;
    @XmlElement
    private Date supportUntil;
    @XmlElement
    private Date updateUntil;
    @XmlElement
    private String serverVersion;
    /**
     * Primitive, so it is always written, and it reads as 0 when the XML omits it.
     */
    @XmlElement
    private long processCountLimit;
    @XmlElement
    private String adkKey;
    @XmlElement
    private String licenseType;
    @XmlElement
    private long processesInUse;

    /**
     * No-argument constructor that JAXB needs to instantiate the bean while unmarshalling; all
     * fields start as null or 0.
     */
    public LicenseDetail() {
    }

    public LicenseDetail(UUID id, Date createdOn, Date validUntil, Date supportUntil, Date updateUntil,
                         String serverVersion, long processCountLimit, String adkKey, String licenseType, long processesInUse) {
        // Explicit call to Object's constructor; it adds nothing beyond the implicit one.
        super();
        this.id = id;
        this.createdOn = createdOn;
        this.validUntil = validUntil;
        this.supportUntil = supportUntil;
        this.updateUntil = updateUntil;
        this.serverVersion = serverVersion;
        this.processCountLimit = processCountLimit;
        this.adkKey = adkKey;
        // Goes through the setter instead of a direct assignment; the setter only assigns, so the
        // effect is the same.
        this.setLicenseType(licenseType);
        this.processesInUse = processesInUse;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Returns the stored Date itself; mutating it changes equals and hashCode of this bean.
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public Date getSupportUntil() {
        return supportUntil;
    }

    public void setSupportUntil(Date supportUntil) {
        this.supportUntil = supportUntil;
    }

    public Date getUpdateUntil() {
        return updateUntil;
    }

    public void setUpdateUntil(Date updateUntil) {
        this.updateUntil = updateUntil;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public long getProcessCountLimit() {
        return processCountLimit;
    }

    public void setProcessCountLimit(long processCountLimit) {
        this.processCountLimit = processCountLimit;
    }

    public String getAdkKey() {
        return adkKey;
    }

    public void setAdkKey(String adkKey) {
        this.adkKey = adkKey;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public long getProcessesInUse() {
        return processesInUse;
    }

    public void setProcessesInUse(long processesInUse) {
        this.processesInUse = processesInUse;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Multiplier-31 accumulation over the fields in alphabetical order; a null field
        // contributes 0.
        result = prime * result + ((adkKey == null) ? 0 : adkKey.hashCode());
        result = prime * result + ((createdOn == null) ? 0 : createdOn.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((licenseType == null) ? 0 : licenseType.hashCode());
        // Folds the long into an int by XORing its high and low 32 bits, as Long.hashCode does; 5
        // gives 5, while 4294967297 (high 1, low 1) gives 0.
        result = prime * result + (int) (processCountLimit ^ (processCountLimit >>> 32));
        result = prime * result + (int) (processesInUse ^ (processesInUse >>> 32));
        result = prime * result + ((serverVersion == null) ? 0 : serverVersion.hashCode());
        result = prime * result + ((supportUntil == null) ? 0 : supportUntil.hashCode());
        result = prime * result + ((updateUntil == null) ? 0 : updateUntil.hashCode());
        result = prime * result + ((validUntil == null) ? 0 : validUntil.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // LicenseDetail, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        LicenseDetail other = (LicenseDetail) obj;
        // Null-aware comparison repeated for each reference field: two nulls match, null against a
        // value fails, otherwise the field's own equals decides.
        if (adkKey == null) {
            if (other.adkKey != null)
                return false;
        } else if (!adkKey.equals(other.adkKey))
            return false;
        // Date.equals compares the millisecond values, so two Dates for the same instant match.
        if (createdOn == null) {
            if (other.createdOn != null)
                return false;
        } else if (!createdOn.equals(other.createdOn))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (licenseType == null) {
            if (other.licenseType != null)
                return false;
        } else if (!licenseType.equals(other.licenseType))
            return false;
        // The long fields are compared directly with !=.
        if (processCountLimit != other.processCountLimit)
            return false;
        if (processesInUse != other.processesInUse)
            return false;
        if (serverVersion == null) {
            if (other.serverVersion != null)
                return false;
        } else if (!serverVersion.equals(other.serverVersion))
            return false;
        if (supportUntil == null) {
            if (other.supportUntil != null)
                return false;
        } else if (!supportUntil.equals(other.supportUntil))
            return false;
        if (updateUntil == null) {
            if (other.updateUntil != null)
                return false;
        } else if (!updateUntil.equals(other.updateUntil))
            return false;
        if (validUntil == null) {
            if (other.validUntil != null)
                return false;
        } else if (!validUntil.equals(other.validUntil))
            return false;
        return true;
    }

}
