package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * what display type should be used for password fields?
 * toggle is available for password fields and toggles the display between type="text" and type="password"
 */
@XmlEnum
public enum PasswordFieldType {
	/**
	 * Constant names are the XML values; renaming one changes accepted input.
	 */
	text,
	
	password,
	
	toggle;
}
