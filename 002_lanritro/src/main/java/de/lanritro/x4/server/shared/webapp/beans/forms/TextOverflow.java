package de.lanritro.x4.server.shared.webapp.beans.forms;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * How text that does not fit is shown. Constant names are the XML values.
 */
@XmlEnum
public enum TextOverflow {
	clip,
	ellipsis
}
