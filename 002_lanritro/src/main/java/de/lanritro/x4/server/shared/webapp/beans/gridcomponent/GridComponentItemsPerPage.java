/*
 * Allowed grid page sizes; @XmlEnumValue maps each constant to its number as the XML text.
 */
package de.lanritro.x4.server.shared.webapp.beans.gridcomponent;

import jakarta.xml.bind.annotation.XmlEnumValue;

public enum GridComponentItemsPerPage {
	@XmlEnumValue("5")
	FIVE,
	@XmlEnumValue("10")
	TEN,
	@XmlEnumValue("20")
	TWENTY,
	@XmlEnumValue("50")
	FIFTY,
	@XmlEnumValue("100")
	HUNDRED
}
