/*
 * Creates storage for a batch of mapped entities and checks whether storage exists for one of
 * them.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

import de.lanritro.x4.plugins.datamodels.api.datasource.beans.MappedEntity;

import java.util.List;

public interface GeneratableDataSource {

	public void generateDataStorage(List<MappedEntity> mappings);

	public boolean checkIfDataStorageExists(MappedEntity mapping);

}
