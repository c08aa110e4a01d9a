package de.lanritro.x4.server.shared.webapp.beans.forms.validation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Checks that the input is at most a length.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MaxLength extends Validator {
}
