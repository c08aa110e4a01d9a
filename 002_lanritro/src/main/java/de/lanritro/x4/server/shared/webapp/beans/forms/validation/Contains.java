package de.lanritro.x4.server.shared.webapp.beans.forms.validation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Checks that the input contains a text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Contains extends Validator {
}
