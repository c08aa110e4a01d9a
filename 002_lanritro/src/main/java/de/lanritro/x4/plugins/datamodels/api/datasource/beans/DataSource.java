/*
 * Maps the root element of a datasource file: a required type attribute and a required
 * JDBCConfiguration element. Either field is still null until set or read, and equals and hashCode
 * allow for that. With both null, hashCode gives 31 × (31 × 1 + 0) + 0 = 961.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource.beans;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.cache.FileModel;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DataSource")
@XmlAccessorType(XmlAccessType.FIELD)
@FileModel(cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER, fileEnding = "datasource")
@GenerateXsd(name = "datasource.xsd")
public class DataSource {

	@XmlAttribute(name = "type", required = true)
	private DataSourceType type;

	@XmlElement(name = "JDBCConfiguration", required = true)
	private JdbcConfiguration jdbcConfiguration;

	public DataSourceType getType() {
		return type;
	}

	public void setType(DataSourceType type) {
		this.type = type;
	}

	public JdbcConfiguration getJdbcConfiguration() {
		return jdbcConfiguration;
	}

	public void setJdbcConfiguration(JdbcConfiguration jdbcConfiguration) {
		this.jdbcConfiguration = jdbcConfiguration;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jdbcConfiguration == null) ? 0 : jdbcConfiguration.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DataSource other = (DataSource) obj;
		if (jdbcConfiguration == null) {
			if (other.jdbcConfiguration != null)
				return false;
		} else if (!jdbcConfiguration.equals(other.jdbcConfiguration))
			return false;
		// Enum constants are singletons, so comparing references is enough here and also covers
		// two nulls.
		if (type != other.type)
			return false;
		return true;
	}

}
