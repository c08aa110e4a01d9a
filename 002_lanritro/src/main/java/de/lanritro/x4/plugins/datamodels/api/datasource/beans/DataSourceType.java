/*
 * Lists the data source kinds; JDBC is the only one and is written as JDBC in XML.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource.beans;

import jakarta.xml.bind.annotation.XmlEnumValue;

public enum DataSourceType {

	@XmlEnumValue(value = "JDBC")
	JDBC;
}
