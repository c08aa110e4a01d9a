package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * An action shown to the user with a name and an icon.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VisibleAction {

	@XmlAttribute
	private String displayName;

	@XmlAttribute
	private String iconUrl;

	public String getDisplayName() {
		return displayName;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
