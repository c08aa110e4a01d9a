/*
 * A visible action bound by JAXB as type DeleteAction; getDisplayName is overridden only to attach
 * @WithDefaultString("$deleteBtn") and returns the inherited value unchanged.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultString;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = DeleteAction.NAME)
public class DeleteAction extends VisibleAction {
  public static final String NAME = "DeleteAction";

  @Override
  @WithDefaultString("$deleteBtn")
  public String getDisplayName() {
    return super.getDisplayName();
  }

}
