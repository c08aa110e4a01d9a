package de.lanritro.x4.server.shared.project.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the requests that copy a project or a part of it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyProjectRequest {
}
