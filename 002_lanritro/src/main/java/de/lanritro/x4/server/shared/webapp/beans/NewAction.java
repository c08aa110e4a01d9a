/*
 * Adds a default and nothing else: getDisplayName returns the inherited value unchanged and is
 * overridden to carry the $newBtn default annotation.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultString;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = NewAction.NAME)
public class NewAction extends VisibleAction {
	public static final String NAME = "NewAction";
	
	@Override
	@WithDefaultString("$newBtn")
	public String getDisplayName() {
		return super.getDisplayName();
	}

}
