package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A DMN element with a name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tNamedElement")
public class TNamedElement
    extends TDMNElement
{
}
