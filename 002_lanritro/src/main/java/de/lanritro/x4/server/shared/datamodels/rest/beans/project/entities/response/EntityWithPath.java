package de.lanritro.x4.server.shared.datamodels.rest.beans.project.entities.response;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * An entity of a project together with the path of the file that defines it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EntityWithPath {
}
