/*
 * Binds a one-to-many relationship entry to the OneToMany element and adds no fields to
 * EntityRelationship.
 */
package de.lanritro.x4.plugins.datamodels.api.datamodel.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OneToMany")
public class OneToMany extends EntityRelationship {

	/**
	 * Matches both this class's root element name and the name Datamodel maps to this subclass.
	 */
	public static final String XML_ELEMENT_NAME = "OneToMany";

}
