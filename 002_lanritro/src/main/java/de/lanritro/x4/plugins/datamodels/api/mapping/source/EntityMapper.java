/*
 * Joins an entity model with an optional mapping into a MappedEntity: the mapping supplies the
 * target name and per-property mappings keyed by property name. Every model property gets exactly
 * one mapped property, in model order.
 */
package de.lanritro.x4.plugins.datamodels.api.mapping.source;

import de.lanritro.x4.plugins.datamodels.api.datasource.beans.MappedEntity;
import de.lanritro.x4.plugins.datamodels.api.entity.beans.Entity;
import de.lanritro.x4.plugins.datamodels.api.entity.beans.EntityProperty;
import de.lanritro.x4.plugins.datamodels.api.entitymapping.beans.EntityMapping;
import de.lanritro.x4.plugins.datamodels.api.entitymapping.beans.PropertyMapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class EntityMapper {
	

	/**
	 * With a null mapping the target name stays entityName and every property gets the default
	 * mapping.
	 */
	public MappedEntity combineEntityMapping(Entity model, String entityName, EntityMapping mapping) {
		
		String targetName = entityName;
		
		Map<String, PropertyMapping> propertyMappings = new HashMap<>();
		
		if(mapping != null) {
			
			targetName = mapping.getTarget();
			
			// Collectors.toMap throws IllegalStateException if two property mappings share a
			// property name.
			propertyMappings.putAll(mapping.getPropertyMappings().stream().collect(Collectors.toMap(PropertyMapping::getPropertyName, Function.identity())));
		}
		
		MappedEntity mappedModel = new MappedEntity(entityName, targetName);
		
		// A property with no entry gets a PropertyMapping built from its own name twice; for "age"
		// that is new PropertyMapping("age", "age").
		List<MappedEntity.MappedProperty> mappedProperties = model.getProperties().stream()
			.map(p -> combinePropertyMapping(p, propertyMappings.computeIfAbsent(p.getName(), x -> new PropertyMapping(x, x))))
			.collect(Collectors.toList());
		
		mappedModel.setMappedProperties(mappedProperties);
		
		return mappedModel;
	}
	
	private MappedEntity.MappedProperty combinePropertyMapping(EntityProperty property, PropertyMapping mapping) {
		return new MappedEntity.MappedProperty(property, mapping);
	}
}
