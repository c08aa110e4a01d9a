/*
 * Holds the path attribute of the Url element of a web app configuration.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.url;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The path under which the web app is served.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Url")
public class Url {

	@XmlAttribute
	private String path;

	/**
	 * JAXB creates the object through this constructor before it sets the field; path stays null
	 * when the attribute is missing.
	 */
	public Url() {
	}

	public Url(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
