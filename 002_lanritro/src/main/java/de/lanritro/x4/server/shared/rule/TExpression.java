package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A DMN expression.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tExpression")
public class TExpression
    extends TDMNElement
{
}
