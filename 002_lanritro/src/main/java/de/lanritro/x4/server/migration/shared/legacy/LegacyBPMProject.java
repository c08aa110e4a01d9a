package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * LegacyBPM entry, read from the "LegacyBPM" element; all state comes from BaseProject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LegacyBPMProject extends BaseProject
{
}
