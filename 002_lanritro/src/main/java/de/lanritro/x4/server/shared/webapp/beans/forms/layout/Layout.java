package de.lanritro.x4.server.shared.webapp.beans.forms.layout;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the layouts that arrange the elements of a form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Layout {
}
