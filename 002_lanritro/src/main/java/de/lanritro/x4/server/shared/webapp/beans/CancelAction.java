/*
 * Cancel action that keeps the inherited display name and icon URL. It overrides both getters only
 * to attach WithDefaultString defaults to them.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultString;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelAction")
public class CancelAction extends VisibleAction

{
   /**
    * Type name string that matches the XmlType name.
    */
   public static final String NAME = "CancelAction";

   @Override
   @WithDefaultString("$cancelBtn")
   public String getDisplayName()
   {
      return super.getDisplayName();
   }

   @Override
   @WithDefaultString("icon:cancel")
   public String getIconUrl()
   {
      return super.getIconUrl();
   }
}
