/*
 * BaseProject subclass with no fields of its own that the WebControl element binds to;
 * LegacyJaxbProjectDescription detects it with a direct instanceof check.
 */
package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class WebControlProject extends BaseProject
{

}
