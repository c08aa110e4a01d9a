package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * ESB entry, read from the "ESB" element; all state comes from BaseProject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ESBProject extends BaseProject
{
}
