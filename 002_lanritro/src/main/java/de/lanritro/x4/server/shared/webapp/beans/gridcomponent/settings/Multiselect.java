/*
 * Maps the Multiselect element with its optional checkboxSelection attribute and compares
 * instances by that value.
 */
package de.lanritro.x4.server.shared.webapp.beans.gridcomponent.settings;

import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = Multiselect.NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class Multiselect {
	public static final String NAME = "Multiselect";

	/**
	 * The Boolean wrapper keeps three states: null when the attribute is absent, otherwise true or
	 * false as written. Nothing here fills in the declared default of true, so an absent attribute
	 * and an explicit true compare unequal and hash differently.
	 */
	@XmlAttribute
	@WithDefaultBoolean(true)
	private Boolean checkboxSelection;

	public Boolean getCheckboxSelection() {
		return checkboxSelection;
	}

	public void setCheckboxSelection(final Boolean checkboxSelection) {
		this.checkboxSelection = checkboxSelection;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null value adds 0, so an instance without the attribute hashes to 31, while true gives
		// 31 + 1231 = 1262.
		result = prime * result + ((checkboxSelection == null) ? 0 : checkboxSelection.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Multiselect other = (Multiselect) obj;
		if (checkboxSelection == null) {
			if (other.checkboxSelection != null) {
				return false;
			}
		} else if (!checkboxSelection.equals(other.checkboxSelection)) {
			return false;
		}
		return true;
	}

}
