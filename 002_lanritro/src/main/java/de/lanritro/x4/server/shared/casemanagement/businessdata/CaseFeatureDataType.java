package de.lanritro.x4.server.shared.casemanagement.businessdata;

import jakarta.xml.bind.annotation.XmlEnum;

/***
 * Types of a case feature
 */
@XmlEnum
public enum CaseFeatureDataType {
    /**
     * The constant names are the XML values, so renaming one changes the XML format.
     */
    String, Integer, Decimal, Boolean, DateTime
}
