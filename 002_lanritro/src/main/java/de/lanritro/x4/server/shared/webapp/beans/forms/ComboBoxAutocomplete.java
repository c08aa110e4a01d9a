/*
 * Dropdown variant that declares no fields of its own and differs only by its XML type name,
 * ComboBoxAutocomplete.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = ComboBoxAutocomplete.NAME)
public class ComboBoxAutocomplete extends Dropdown {

	public static final String NAME = "ComboBoxAutocomplete";
}
