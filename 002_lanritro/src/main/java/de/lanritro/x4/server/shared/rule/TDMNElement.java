package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Base of the DMN elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDMNElement")
public class TDMNElement
{
}
