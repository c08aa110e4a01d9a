package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * BPM entry, read from the "BPM" element; all state comes from BaseProject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BPMProject extends BaseProject
{
}
