/*
 * Maps the XML values "new" and "same" onto the constants blank and self, under schema type
 * externalLinkTarget.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "externalLinkTarget")
@XmlEnum
public enum ExternalLinkTarget {
  @XmlEnumValue("new")
  blank, @XmlEnumValue("same")
  self;
}
