package de.lanritro.x4.server.shared.webapp.beans.viewmodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the relations of a view model to other models.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ModelRelation {
}
