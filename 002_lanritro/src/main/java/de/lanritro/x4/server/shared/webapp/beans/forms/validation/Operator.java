/*
 * Comparison operators for validation; without @XmlEnumValue, the XML value is each constant's
 * name as written.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms.validation;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum Operator {
	eq,
	lt,
	gt,
	lt_eq,
	gt_eq,
	neq;
}
