/*
 * Keeps one ReadWriteDatasource for each registered entity, keyed by its repository path, in a
 * ConcurrentHashMap so that threads can register and look up at the same time. Subclasses decide
 * how a source is built from a MappedEntity, how initialize uses the DataSource configuration,
 * and, because the class is AutoCloseable, what close releases.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.plugins.datamodels.api.datasource.beans.DataSource;
import de.lanritro.x4.plugins.datamodels.api.datasource.beans.MappedEntity;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractDataSourceProvider implements AutoCloseable {

	private ConcurrentHashMap<RepositoryPath, ReadWriteDatasource> modelSources;

	public AbstractDataSourceProvider() {
		modelSources = new ConcurrentHashMap<>();
	}

	public void registerEntity(RepositoryPath entityPath, MappedEntity entity) {
		// A source is created on every call. Registering a path again replaces the old source. A
		// null path, or a null result from createReadWriteDataSource, throws NullPointerException.
		modelSources.put(entityPath, createReadWriteDataSource(entity));
	}

	public void updateEntity(RepositoryPath entityPath, MappedEntity entity) {
		// Between the remove and the register, another thread looking up this path gets an empty
		// Optional.
		removeEntity(entityPath);
		registerEntity(entityPath, entity);
	}

	public void removeEntity(RepositoryPath entityPath) {
		modelSources.remove(entityPath);
	}

	public Optional<ReadWriteDatasource> getDataSourceForModel(RepositoryPath entity) {
		// An empty Optional means no entity is registered under this path. A null path throws
		// NullPointerException.
		return Optional.ofNullable(modelSources.get(entity));
	}

	public abstract ReadWriteDatasource createReadWriteDataSource(MappedEntity entity);

	public abstract void initialize(DataSource dataSource);

}
