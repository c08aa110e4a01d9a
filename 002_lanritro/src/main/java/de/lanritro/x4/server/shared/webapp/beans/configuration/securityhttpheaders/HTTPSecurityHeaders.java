/*
 * Holds the configurable HTTP security header settings as a JAXB-bound bean. The X-Frame-Options
 * value is read from an XML attribute, and the Strict-Transport-Security settings come from a
 * nested element. Both fields are marked as changeable at runtime and carry default annotations.
 * equals and hashCode cover exactly these two fields.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.securityhttpheaders;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPSecurityHeaders")
public class HTTPSecurityHeaders {

	/**
	 * Value for the X-Frame-Options header.
	 */
	@XmlAttribute(name = "XFrameOptions")
	@WithDefaultEnum(type = XFrameOptions.class, value = "DENY")
	@ChangeableAtRuntime
	private XFrameOptions XFrameOptions;

	@XmlElement(name = "StrictTransportSecurity")
	@ChangeableAtRuntime
	@WithDefault
	private StrictTransportSecurity strictTransportSecurity;

	public XFrameOptions getXFrameOptions() {
		return XFrameOptions;
	}

	public void setXFrameOptions(XFrameOptions xFrameOptions) {
		// The field shares its name with the enum type, so the bare name on the left resolves to
		// the field and no this prefix is needed.
		XFrameOptions = xFrameOptions;
	}

	public StrictTransportSecurity getStrictTransportSecurity() {
		return strictTransportSecurity;
	}

	public void setStrictTransportSecurity(StrictTransportSecurity strictTransportSecurity) {
		this.strictTransportSecurity = strictTransportSecurity;
	}

	@Override
	public int hashCode() {
		return Objects.hash(strictTransportSecurity, XFrameOptions);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HTTPSecurityHeaders other = (HTTPSecurityHeaders) obj;
		// The enum field is compared by identity, which is exact because each enum constant exists
		// only once.
		return Objects.equals(strictTransportSecurity, other.strictTransportSecurity) && XFrameOptions == other.XFrameOptions;
	}
}
