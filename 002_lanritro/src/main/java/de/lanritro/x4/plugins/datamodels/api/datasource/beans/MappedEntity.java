/*
 * Carries one entity's name, the name of its target in the data source, and the pairs that join
 * each entity property to its property mapping. It is the input AbstractDataSourceProvider and
 * GeneratableDataSource work from. It is a plain class with no XML binding and no equals, so two
 * instances are equal only when they are the same object.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource.beans;

import de.lanritro.x4.plugins.datamodels.api.entity.beans.EntityProperty;
import de.lanritro.x4.plugins.datamodels.api.entitymapping.beans.PropertyMapping;

import java.util.ArrayList;
import java.util.List;

public class MappedEntity {

	private String entityName;

	private String targetName;

	private List<MappedProperty> mappedProperties;

	public MappedEntity(String entityName, String targetName) {
		this.entityName = entityName;
		this.targetName = targetName;
		// The property list starts empty; the getter returns this list itself, so callers fill it
		// in place.
		this.mappedProperties = new ArrayList<MappedEntity.MappedProperty>();
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public List<MappedProperty> getMappedProperties() {
		return mappedProperties;
	}

	public void setMappedProperties(List<MappedProperty> mappedProperties) {
		this.mappedProperties = mappedProperties;
	}

	/**
	 * Joins one EntityProperty with its PropertyMapping so a source name can be read next to its
	 * target name.
	 */
	public static class MappedProperty {

		private EntityProperty entityProperty;

		private PropertyMapping propertyMapping;

		public MappedProperty(EntityProperty entityProperty, PropertyMapping propertyMapping) {
			this.entityProperty = entityProperty;
			this.propertyMapping = propertyMapping;
		}

		public EntityProperty getEntityProperty() {
			return entityProperty;
		}

		public void setEntityProperty(EntityProperty entityProperty) {
			this.entityProperty = entityProperty;
		}

		public PropertyMapping getPropertyMapping() {
			return propertyMapping;
		}

		public void setPropertyMapping(PropertyMapping propertyMapping) {
			this.propertyMapping = propertyMapping;
		}

		public String getTargetName() {
			// Throws NullPointerException when no property mapping is set.
			return propertyMapping.getTarget();
		}

		public String getSourceName() {
			// Throws NullPointerException when no entity property is set.
			return entityProperty.getName();
		}
	}
}
