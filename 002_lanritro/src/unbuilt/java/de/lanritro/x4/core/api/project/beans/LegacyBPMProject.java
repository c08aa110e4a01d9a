/*
 * Empty BaseProject subclass whose JAXB binding maps fields directly rather than accessors.
 */
package de.lanritro.x4.core.api.project.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class LegacyBPMProject extends BaseProject
{
}
