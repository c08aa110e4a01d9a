/*
 * Maps the XML values 1.0 and 2.0 onto the constants V1 and V2.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.status;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum DataFormatVersion {

	@XmlEnumValue("1.0") V1,

	@XmlEnumValue("2.0") V2;

}
