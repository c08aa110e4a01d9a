/*
 * Binds a one-to-one relationship entry to the OneToOne element and adds no fields to
 * EntityRelationship.
 */
package de.lanritro.x4.plugins.datamodels.api.datamodel.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OneToOne")
public class OneToOne extends EntityRelationship {

	/**
	 * Matches both this class's root element name and the name Datamodel maps to this subclass.
	 */
	public static final String XML_ELEMENT_NAME = "OneToOne";

}
