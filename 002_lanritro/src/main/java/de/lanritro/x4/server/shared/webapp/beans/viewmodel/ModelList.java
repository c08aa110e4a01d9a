package de.lanritro.x4.server.shared.webapp.beans.viewmodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Class that represents a list of Model objects.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModelList")
public class ModelList extends ModelRelation {

}
