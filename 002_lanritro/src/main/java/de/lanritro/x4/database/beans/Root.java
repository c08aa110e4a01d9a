package de.lanritro.x4.database.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * JAXB bean for the logback root logger: its level and the appenders it writes to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Root {

	@XmlAttribute(name = "level")
	private String level;

	@XmlElement(name = "appender-ref")
	private List<AppenderRef> appenderRef = new ArrayList<>();

	/**
	 * @return the appender references, a live list
	 */
	public List<AppenderRef> getAppenderRef() {
		return appenderRef;
	}

	/**
	 * Reference to an appender by its name.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class AppenderRef {

		@XmlAttribute(name = "ref")
		private String ref;

		/**
		 * @return the referenced appender name
		 */
		public String getRef() {
			return ref;
		}
	}
}
