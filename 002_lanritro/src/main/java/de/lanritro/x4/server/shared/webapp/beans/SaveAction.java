/*
 * Mirrors NewAction: getDisplayName passes the inherited value through unchanged, and is
 * overridden to attach the $saveBtn default annotation; the XML type name is SaveAction.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultString;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = SaveAction.NAME)
public class SaveAction extends VisibleAction {
	public static final String NAME = "SaveAction";
	
	@Override
	@WithDefaultString("$saveBtn")
	public String getDisplayName() {
		return super.getDisplayName();
	}

}
