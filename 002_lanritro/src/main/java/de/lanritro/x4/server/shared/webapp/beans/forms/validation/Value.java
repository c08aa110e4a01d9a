package de.lanritro.x4.server.shared.webapp.beans.forms.validation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Checks that the input compares with a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Value extends Validator {
}
