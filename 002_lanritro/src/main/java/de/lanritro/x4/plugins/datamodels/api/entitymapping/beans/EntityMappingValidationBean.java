/*
 * Pairs an entity with its mapping so both travel as one value; equality, hashing and text form
 * depend on both fields, and either may be null.
 */
package de.lanritro.x4.plugins.datamodels.api.entitymapping.beans;

import de.lanritro.x4.plugins.datamodels.api.entity.beans.Entity;

import java.util.Objects;

public class EntityMappingValidationBean {

	private Entity entity;
	
	private EntityMapping entityMapping;
	
	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public EntityMappingValidationBean() {}
	
	/**
	 * Sets only the mapping; the entity stays null until setEntity is called.
	 */
	public EntityMappingValidationBean(EntityMapping entityMapping) {
		this.entityMapping = entityMapping;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public EntityMapping getEntityMapping() {
		return entityMapping;
	}

	public void setEntityMapping(EntityMapping entityMapping) {
		this.entityMapping = entityMapping;
	}

	@Override
	public int hashCode() {
		return Objects.hash(entity, entityMapping);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so a subclass instance never equals a plain
		// bean, even with equal fields.
		if (getClass() != obj.getClass())
			return false;
		EntityMappingValidationBean other = (EntityMappingValidationBean) obj;
		return Objects.equals(entity, other.entity) && Objects.equals(entityMapping, other.entityMapping);
	}

	@Override
	public String toString() {
		return "EntityMappingValidationBean [entity=" + entity + ", entityMapping=" + entityMapping + "]";
	}
	
	
}
