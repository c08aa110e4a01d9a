package de.lanritro.x4.database.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * JAXB bean for the logback configuration element: the appenders, then the root logger.
 * @see <a href="https://logback.qos.ch/manual/configuration.html" >logback documentation</a>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "configuration")
@XmlType(name = "", propOrder = { "appender", "root" })
public class LogBackConfig {

	@XmlElement(name = "appender")
	private List<Appender> appender = new ArrayList<>();

	@XmlElement(name = "root", required = true)
	private Root root;

	/**
	 * @return the appenders, a live list
	 */
	public List<Appender> getAppender() {
		return appender;
	}

	/**
	 * @return the root logger
	 */
	public Root getRoot() {
		return root;
	}
}
