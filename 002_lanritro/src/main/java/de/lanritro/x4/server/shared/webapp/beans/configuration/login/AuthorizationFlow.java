/*
 * Lists the login flows a web app can be set to; JAXB maps each constant to its spaced XML text,
 * so XML input must match those phrases exactly, case and spaces included.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.login;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum AuthorizationFlow {
	@XmlEnumValue("Public Access")
    PUBLIC_ACCESS,
	@XmlEnumValue("Resource Owner Password Flow")
    RESOURCE_OWNER_PASSWORD_FLOW,
	@XmlEnumValue("Authorization Code Flow")
    AUTHORIZATION_CODE_FLOW


}
