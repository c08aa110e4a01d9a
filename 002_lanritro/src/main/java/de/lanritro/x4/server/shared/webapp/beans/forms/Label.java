/*
 * Single-property form element that adds nothing to its superclass beyond the XML type name Label.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = Label.NAME)
public class Label extends SinglePropertyElement {

	public static final String NAME = "Label";

}
