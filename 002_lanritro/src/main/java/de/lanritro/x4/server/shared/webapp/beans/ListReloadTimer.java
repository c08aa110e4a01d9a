/*
 * Holds the ReloadTimer settings of a list: a refresh time and an item identifier, both read as
 * XML attributes straight into String fields, with equality and hashing by value.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.server.shared.webapp.Binding;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReloadTimer")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListReloadTimer {	
	@Binding(allowedTypes = PropertyType.Integer)
	@XmlAttribute(required = true)
	private String refreshTime;
	
	@XmlAttribute
	@Binding
	private String itemIdentifier;

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}
	
	
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each null field adds 0, so a timer with both fields null hashes to 31 * 31 = 961.
		result = prime * result + ((itemIdentifier == null) ? 0 : itemIdentifier.hashCode());
		result = prime * result + ((refreshTime == null) ? 0 : refreshTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals a plain timer.
		if (getClass() != obj.getClass())
			return false;
		ListReloadTimer other = (ListReloadTimer) obj;
		if (itemIdentifier == null) {
			if (other.itemIdentifier != null)
				return false;
		} else if (!itemIdentifier.equals(other.itemIdentifier))
			return false;
		if (refreshTime == null) {
			if (other.refreshTime != null)
				return false;
		} else if (!refreshTime.equals(other.refreshTime))
			return false;
		return true;
	}

}
