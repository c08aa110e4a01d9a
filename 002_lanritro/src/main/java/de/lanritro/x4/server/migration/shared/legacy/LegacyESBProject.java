package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * LegacyESB entry, read from the "LegacyESB" element; all state comes from BaseProject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LegacyESBProject extends BaseProject
{
}
