/*
 * Empty class that JAXB binds to a Break element, so a line break in a text block carries no data
 * of its own.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms.textblock;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="Break")
@XmlRootElement(name="Break")
public class LineBreak {

}
