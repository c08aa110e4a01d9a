package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * An element of a decision requirements graph.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDRGElement")
public class TDRGElement
    extends TNamedElement
{
}
