/*
 * Lists the value types an entity property can hold; each constant carries the exact text JAXB
 * reads and writes in XML.
 */
package de.lanritro.x4.plugins.datamodels.api.entity.beans;

import jakarta.xml.bind.annotation.XmlEnumValue;

@SuppressWarnings("javadoc")
public enum EntityPropertyType {
	/**
	 * XML text must match these mixed-case values exactly, so "DateTime" binds to DATETIME.
	 */
	@XmlEnumValue("String")
	STRING, @XmlEnumValue("Integer")
	INTEGER, @XmlEnumValue("Decimal")
	DECIMAL, @XmlEnumValue("Boolean")
	BOOLEAN, @XmlEnumValue("Date")
	DATE, @XmlEnumValue("DateTime")
	DATETIME
}
