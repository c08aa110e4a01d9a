/*
 * Maps the three association directions to and from their XML values None, One and Both.
 */
package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The direction of a DMN association.
 */
@XmlType(name = "tAssociationDirection")
@XmlEnum
public enum TAssociationDirection {

    /**
     * The XML values are capitalised unlike the constant names, so each constant needs its
     * XmlEnumValue.
     */
    @XmlEnumValue("None")
    NONE,
    @XmlEnumValue("One")
    ONE,
    @XmlEnumValue("Both")
    BOTH;
}
