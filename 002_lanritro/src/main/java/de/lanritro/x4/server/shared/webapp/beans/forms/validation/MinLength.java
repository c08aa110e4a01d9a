package de.lanritro.x4.server.shared.webapp.beans.forms.validation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Checks that the input is at least a length.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MinLength extends Validator {
}
