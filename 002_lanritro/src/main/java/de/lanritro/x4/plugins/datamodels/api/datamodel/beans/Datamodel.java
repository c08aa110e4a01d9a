/*
 * Maps the root DataModel element of a data model configuration file to a bean whose only field is
 * a list of entity relationships, which JAXB reads and writes through field access. Inside the
 * EntityRelationships wrapper, the name of each child element picks the concrete subclass.
 * OneToOne, OneToMany and ManyToOne entries therefore share one list in document order. Equality
 * and hashing depend on that list alone.
 */
package de.lanritro.x4.plugins.datamodels.api.datamodel.beans;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@ConfigurationFile(configurationFileEnding = "datamodel", cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DataModel")
@GenerateXsd(name = "datamodel.xsd")
public class Datamodel {

	/**
	 * A new EntityRelationship subclass needs its own entry here to get an element name inside the
	 * wrapper.
	 */
	@XmlElementWrapper(name = "EntityRelationships")
	@XmlElements({
			@XmlElement(type = OneToOne.class, name = "OneToOne"),
			@XmlElement(type = OneToMany.class, name = "OneToMany"),
			@XmlElement(type = ManyToOne.class, name = "ManyToOne")
	})
	private List<EntityRelationship> entityRelationships;

	public Datamodel() {
		// The list starts empty rather than null, so callers can add relationships through the
		// getter straight away.
		entityRelationships = new ArrayList<>();
	}

	public List<EntityRelationship> getEntityRelationships() {
		// Returns the field itself, so changes made through the returned list change this model,
		// including its equality and hash.
		return entityRelationships;
	}

	public void setEntityRelationships(List<EntityRelationship> entityRelationships) {
		// Null is accepted; after that the getter returns null, and equals and hashCode treat null
		// as a value of its own.
		this.entityRelationships = entityRelationships;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entityRelationships == null) ? 0 : entityRelationships.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Datamodel other = (Datamodel) obj;
		if (entityRelationships == null) {
			if (other.entityRelationships != null)
				return false;
		} else if (!entityRelationships.equals(other.entityRelationships))
			return false;
		return true;
	}

}
