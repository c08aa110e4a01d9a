/*
 * Lists the entities and properties a data source already holds, and builds an Entity from one of
 * them, returning empty when it cannot.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

import de.lanritro.x4.plugins.datamodels.api.entity.beans.Entity;

import java.util.List;
import java.util.Optional;

public interface EntityGenerator {

	public List<String> getExistingDataSourceEntities();

	public List<String> getExistingDataSourceEntityProperties(String datasourceEntity);

	public Optional<Entity> generateEntity(String datasourceEntity);

}
