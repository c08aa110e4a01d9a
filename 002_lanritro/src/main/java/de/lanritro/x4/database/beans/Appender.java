package de.lanritro.x4.database.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB bean for a logback appender element. Field access binds the fields directly, so getters and
 * setters play no part in binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "appender")
/**
 *logback log - appender.
 * @see <a href="https://logback.qos.ch/manual/appenders.html" >logback documentation</a>
 */
public class Appender {

	/**
	 * Name and class are read from attributes, not child elements.
	 */
	@XmlAttribute(name = "name")
	private String nameAtt;

	@XmlAttribute(name = "class")
	private String classAtt;

	/**
	 * Optional: null when the file element is absent, as with console appenders.
	 */
	@XmlElement(name = "file", required = false)
	private String file;

	@XmlElement(name = "encoder", required = true)
	private Encoder encoder;

	/**
	 * @return the nameAtt
	 */
	public String getNameAtt() {
		return nameAtt;
	}

	/**
	 * @param nameAtt the nameAtt to set
	 */
	public void setNameAtt(String nameAtt) {
		this.nameAtt = nameAtt;
	}

	/**
	 * @return the classAtt
	 */
	public String getClassAtt() {
		return classAtt;
	}

	/**
	 * @param classAtt the classAtt to set
	 */
	public void setClassAtt(String classAtt) {
		this.classAtt = classAtt;
	}

	/**
	 * @return the file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * @return the encoder
	 */
	public Encoder getEncoder() {
		return encoder;
	}

	/**
	 * @param encoder the encoder to set
	 */
	public void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}

	/**
	 * Not a root element, so it is bound only when nested in appender. The pattern field maps to a
	 * child element named "pattern".
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "pattern" })
	public static class Encoder {
		private String pattern;

		/**
		 * @return the pattern
		 */
		public String getPattern() {
			return pattern;
		}

		/**
		 * @param pattern the pattern to set
		 */
		public void setPattern(String pattern) {
			this.pattern = pattern;
		}

	}

}
