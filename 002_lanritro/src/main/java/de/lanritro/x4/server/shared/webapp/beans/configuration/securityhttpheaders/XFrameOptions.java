/*
 * Enumerates the two X-Frame-Options values, each written to XML as its own constant name.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.securityhttpheaders;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

/**
 * Possible values for the X-Frame-Options header.
 */
@XmlEnum
public enum XFrameOptions {
	@XmlEnumValue("DENY")
	DENY,

	@XmlEnumValue("SAMEORIGIN")
	SAMEORIGIN


}
