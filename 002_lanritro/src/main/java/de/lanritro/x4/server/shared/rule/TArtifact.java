package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A DMN artifact, such as an association.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tArtifact")
public class TArtifact
    extends TDMNElement
{
}
