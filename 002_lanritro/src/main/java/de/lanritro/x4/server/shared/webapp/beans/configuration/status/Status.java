/*
 * Configuration bean with an active switch, a local-only switch and a data format version, each
 * bound as an XML attribute. The declared defaults are active true, local-only false and format
 * V2. Only the two switches are marked changeable at runtime. Instances come either from JAXB
 * through the no-argument constructor or from the three-argument one. equals and hashCode treat a
 * null field as a value of its own.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.status;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Status")
public class Status {

	@XmlAttribute
	@WithDefaultBoolean(true)
	@ChangeableAtRuntime
	private Boolean active;

	@XmlAttribute
	@WithDefaultBoolean(false)
	@ChangeableAtRuntime
	private Boolean localOnly;

	@XmlAttribute()
	@WithDefaultEnum(type = DataFormatVersion.class, value = "V2")
	private DataFormatVersion dataFormat;

	/**
	 * JAXB needs a no-argument constructor to create the object before it fills the fields.
	 */
	public Status() {
		super();
	}

	/**
	 * Stores the arguments as given, nulls included; this constructor applies no defaults.
	 */
	public Status(Boolean active, Boolean localOnly, DataFormatVersion dataFormat) {
		super();
		this.active = active;
		this.localOnly = localOnly;
		this.dataFormat = dataFormat;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getLocalOnly() {
		return localOnly;
	}

	public void setLocalOnly(Boolean localOnly) {
		this.localOnly = localOnly;
	}

	public DataFormatVersion getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(DataFormatVersion dataFormat) {
		this.dataFormat = dataFormat;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds 0, so with all three fields null the result is 31 * (31 * (31 * 1)) =
		// 29791.
		result = prime * result + ((active == null) ? 0 : active.hashCode());
		result = prime * result + ((dataFormat == null) ? 0 : dataFormat.hashCode());
		result = prime * result + ((localOnly == null) ? 0 : localOnly.hashCode());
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
		Status other = (Status) obj;
		if (active == null) {
			if (other.active != null)
				return false;
		} else if (!active.equals(other.active))
			return false;
		if (dataFormat != other.dataFormat)
			return false;
		if (localOnly == null) {
			if (other.localOnly != null)
				return false;
		} else if (!localOnly.equals(other.localOnly))
			return false;
		return true;
	}

}
