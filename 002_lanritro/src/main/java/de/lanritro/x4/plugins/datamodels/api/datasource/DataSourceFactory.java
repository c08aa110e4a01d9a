/*
 * Pairs a DataSourceType with the building of an AbstractDataSourceProvider from a DataSource
 * configuration.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

import de.lanritro.x4.plugins.datamodels.api.datasource.beans.DataSource;
import de.lanritro.x4.plugins.datamodels.api.datasource.beans.DataSourceType;

public interface DataSourceFactory {

	public AbstractDataSourceProvider createDataSourceProvider(DataSource dataSource);

	public DataSourceType getDataSourceType();

}
