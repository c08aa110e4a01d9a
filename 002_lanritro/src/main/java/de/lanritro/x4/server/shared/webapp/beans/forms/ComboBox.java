/*
 * Extends the dropdown form element with three optional XML attributes for its option list: an
 * automatic width switch, a maximum width and the unit for that width. All three are reference
 * types, so an attribute missing from the XML leaves its field null. equals and hashCode handle
 * each null explicitly after deferring to Dropdown.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms;

import de.lanritro.x4.server.shared.webapp.beans.forms.layout.Unit;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = ComboBox.NAME)
public class ComboBox extends Dropdown {

	public static final String NAME = "ComboBox";
	
	/**
	 * required = false lets the element appear in XML without this attribute.
	 */
	@XmlAttribute(required = false, name = "optionsAutoWidth")
	private Boolean optionsAutoWidth;

	@XmlAttribute(required = false, name = "optionsMaxWidth")
	private Integer optionsMaxWidth;

	@XmlAttribute(required = false, name = "optionsUnits")
	private Unit optionsUnits;

	public Boolean getOptionsAutoWidth() {
		return optionsAutoWidth;
	}

	public void setOptionsAutoWidth(Boolean optionsAutoWidth) {
		this.optionsAutoWidth = optionsAutoWidth;
	}

	public Integer getOptionsMaxWidth() {
		return optionsMaxWidth;
	}

	public void setOptionsMaxWidth(Integer optionsMaxWidth) {
		this.optionsMaxWidth = optionsMaxWidth;
	}

	public Unit getOptionsUnits() {
		return optionsUnits;
	}

	public void setOptionsUnits(Unit optionsUnits) {
		this.optionsUnits = optionsUnits;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Each null field adds 0, so with all three null the result is 29791 times the superclass
		// hash, wrapping on int overflow.
		result = prime * result + ((optionsAutoWidth == null) ? 0 : optionsAutoWidth.hashCode());
		result = prime * result + ((optionsMaxWidth == null) ? 0 : optionsMaxWidth.hashCode());
		result = prime * result + ((optionsUnits == null) ? 0 : optionsUnits.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// A mismatch in the inherited Dropdown state returns early, so the fields below are
		// compared only when that state is equal.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ComboBox other = (ComboBox) obj;
		if (optionsAutoWidth == null) {
			if (other.optionsAutoWidth != null)
				return false;
		} else if (!optionsAutoWidth.equals(other.optionsAutoWidth))
			return false;
		if (optionsMaxWidth == null) {
			if (other.optionsMaxWidth != null)
				return false;
		} else if (!optionsMaxWidth.equals(other.optionsMaxWidth))
			return false;
		if (optionsUnits != other.optionsUnits)
			return false;
		return true;
	}
	
	
}
