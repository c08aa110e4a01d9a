/*
 * XML enum that places an action icon left or right.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ActionIconPosition
{
   left,
   right
}
