/*
 * Bean for the Strict-Transport-Security header options, each bound from an XML attribute named
 * after its field: an on/off switch, a max age, a preload flag and a subdomain flag. The declared
 * defaults are false for all three flags and 86400 for the max age, and every field is marked
 * changeable at runtime. equals and hashCode cover all four fields.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.securityhttpheaders;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultInteger;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = StrictTransportSecurity.NAME)
public class StrictTransportSecurity {

	/**
	 * Shared with the XmlType annotation so the schema type name and this constant stay identical.
	 */
	public static final String NAME = "StrictTransportSecurity";

	/**
	 * Boxed Boolean rather than boolean, so an attribute missing from the XML leaves the field
	 * null instead of false.
	 */
	@XmlAttribute()
	@WithDefaultBoolean(false)
	@ChangeableAtRuntime
	private Boolean enabled;

	@XmlAttribute
	@WithDefaultInteger(86400)
	@ChangeableAtRuntime
	private Integer maxAge;

	@XmlAttribute()
	@WithDefaultBoolean(false)
	@ChangeableAtRuntime
	private Boolean preLoad;

	@XmlAttribute()
	@WithDefaultBoolean(false)
	@ChangeableAtRuntime
	private Boolean includeSubDomains;

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(Integer maxAge) {
		this.maxAge = maxAge;
	}

	public Boolean getPreLoad() {
		return preLoad;
	}

	public void setPreLoad(Boolean preLoad) {
		this.preLoad = preLoad;
	}

	public Boolean getIncludeSubDomains() {
		return includeSubDomains;
	}

	public void setIncludeSubDomains(Boolean includeSubDomains) {
		this.includeSubDomains = includeSubDomains;
	}

	@Override
	public int hashCode() {
		return Objects.hash(enabled, includeSubDomains, maxAge, preLoad);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StrictTransportSecurity other = (StrictTransportSecurity) obj;
		// maxAge is compared with Objects.equals, so two null values count as equal.
		return enabled == other.enabled && includeSubDomains == other.includeSubDomains && Objects.equals(maxAge, other.maxAge)
				&& preLoad == other.preLoad;
	}
}
