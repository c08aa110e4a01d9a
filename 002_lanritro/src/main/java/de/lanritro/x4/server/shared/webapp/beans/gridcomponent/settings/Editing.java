/*
 * Maps the Editing element of the grid settings, whose single reloadOnSave attribute is bound
 * straight to a field and drives value-based equals and hashCode.
 */
package de.lanritro.x4.server.shared.webapp.beans.gridcomponent.settings;

import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = Editing.NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class Editing {
	public static final String NAME = "Editing";

	/**
	 * Being a primitive, the field stays false when the attribute is missing, which matches the
	 * declared default of false, and it is written out on every marshal.
	 */
	@XmlAttribute
	@WithDefaultBoolean(false)
	private boolean reloadOnSave;

	public boolean isReloadOnSave() {
		return reloadOnSave;
	}

	public void setReloadOnSave(final boolean reloadOnSave) {
		this.reloadOnSave = reloadOnSave;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses, so true yields 31 + 1231 = 1262 and
		// false yields 1268.
		result = prime * result + (reloadOnSave ? 1231 : 1237);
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
		final Editing other = (Editing) obj;
		if (reloadOnSave != other.reloadOnSave) {
			return false;
		}
		return true;
	}

}
