/*
 * Maps the Configuration root element of a .wac file to five optional sections, each a child
 * element read and written by JAXB through field access. A section absent from the file stays
 * null.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration;

import de.lanritro.x4.server.shared.webapp.beans.configuration.general.General;
import de.lanritro.x4.server.shared.webapp.beans.configuration.notifications.Notifications;
import de.lanritro.x4.server.shared.webapp.beans.configuration.securityhttpheaders.HTTPSecurityHeaders;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.Status;
import de.lanritro.x4.server.shared.webapp.beans.configuration.url.Url;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Root of a web app configuration file (.wac).
 */
@XmlRootElement(name = "Configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class Configuration {

	@XmlElement(name = "General")
	private General general;

	@XmlElement(name = "Url")
	private Url url;

	@XmlElement(name = "Status")
	private Status status;

	@XmlElement(name = "Notifications")
	private Notifications notifications;

	/**
	 * The element name keeps the upper-case form HTTPSecurityHeaders, which differs from the field
	 * name.
	 */
	@XmlElement(name = "HTTPSecurityHeaders")
	private HTTPSecurityHeaders httpSecurityHeaders;

	/**
	 * Url is the only section with a getter here; Status can only be set, and the other sections
	 * are reached through JAXB alone.
	 */
	public Url getUrl() {
		return url;
	}

	public void setUrl(Url url) {
		this.url = url;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
