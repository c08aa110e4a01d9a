package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A list of DMN expressions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tList")
public class TList
    extends TExpression
{
}
