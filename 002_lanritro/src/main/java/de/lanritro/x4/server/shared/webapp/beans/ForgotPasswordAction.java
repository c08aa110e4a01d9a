/*
 * A visible action whose getDisplayName override only adds
 * @WithDefaultString("$forgotPasswordLabel") and returns the inherited name unchanged; JAXB binds
 * it by fields under the type name ForgotPasswordAction.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultString;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = ForgotPasswordAction.NAME)
public class ForgotPasswordAction extends VisibleAction {

  public static final String NAME = "ForgotPasswordAction";

  @Override
  @WithDefaultString("$forgotPasswordLabel")
  public String getDisplayName() {
    return super.getDisplayName();
  }

}
