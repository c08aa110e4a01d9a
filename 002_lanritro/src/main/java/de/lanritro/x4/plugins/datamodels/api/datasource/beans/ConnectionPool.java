/*
 * Maps the ConnectionPool element of a data source configuration to four pool settings. Each field
 * may stay null when its element is absent. The getters then return the same fallbacks as the
 * @WithDefaultInteger annotations: 1 for the initial pool size, 8 for the maximum, 600 for the
 * idle time and 1 for the minimum. Because equals, hashCode and toString use the raw fields, a
 * pool with MaxPoolSize unset and one with MaxPoolSize 8 report the same getter values but are not
 * equal.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultInteger;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Objects;

@XmlRootElement(name = "ConnectionPool")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectionPool {

	@XmlElement(name = "InitialPoolSize")
	@WithDefaultInteger(1)
	private Integer initialPoolSize;

	@XmlElement(name = "MaxPoolSize")
	@WithDefaultInteger(8)
	private Integer maxPoolSize;

	@XmlElement(name = "MaxIdleTime")
	@WithDefaultInteger(600)
	private Integer maxIdleTime;

	@XmlElement(name = "MinPoolSize")
	@WithDefaultInteger(1)
	private Integer minPoolSize;

	public Integer getInitialPoolSize() {
		// intValue unboxes the field and the return autoboxes it again; an unset field yields 1.
		return initialPoolSize != null ? initialPoolSize.intValue() : 1;
	}

	public void setInitialPoolSize(Integer initialPoolSize) {
		this.initialPoolSize = initialPoolSize;
	}

	public Integer getMaxPoolSize() {
		return maxPoolSize != null ? maxPoolSize.intValue() : 8;
	}

	/**
	 * No range check is made: a null, a negative value or a maximum below the minimum is stored as
	 * given.
	 */
	public void setMaxPoolSize(Integer maxActive) {
		this.maxPoolSize = maxActive;
	}

	public Integer getMaxIdleTime() {
		return maxIdleTime != null ? maxIdleTime.intValue() : 600;
	}

	public void setMaxIdleTime(Integer maxIdle) {
		this.maxIdleTime = maxIdle;
	}

	public Integer getMinPoolSize() {
		return minPoolSize != null ? minPoolSize.intValue() : 1;
	}

	public void setMinPoolSize(Integer minPoolSize) {
		this.minPoolSize = minPoolSize;
	}

	@Override
	public int hashCode() {
		// The raw fields are hashed, so a null and its getter fallback give different hashes.
		return Objects.hash(initialPoolSize, maxIdleTime, maxPoolSize, minPoolSize);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConnectionPool other = (ConnectionPool) obj;
		// Compares the raw fields, so an unset field never equals one explicitly set to its
		// fallback value.
		return Objects.equals(initialPoolSize, other.initialPoolSize) && Objects.equals(maxIdleTime, other.maxIdleTime)
				&& Objects.equals(maxPoolSize, other.maxPoolSize) && Objects.equals(minPoolSize, other.minPoolSize);
	}

	@Override
	public String toString() {
		return "ConnectionPool [initialPoolSize=" + initialPoolSize + ", maxPoolSize=" + maxPoolSize + ", maxIdleTime="
				+ maxIdleTime + ", minPoolSize=" + minPoolSize + "]";
	}

}
