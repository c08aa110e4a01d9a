/*
 * Maps the empty Filtering element; with no fields, only its presence under GridSettings, seen
 * there as a non-null reference, conveys anything.
 */
package de.lanritro.x4.server.shared.webapp.beans.gridcomponent.settings;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = Filtering.NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class Filtering {
	public static final String NAME = "Filtering";

}
