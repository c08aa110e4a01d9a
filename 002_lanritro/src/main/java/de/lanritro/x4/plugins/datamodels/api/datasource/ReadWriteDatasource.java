/*
 * Combines reading and writing of DataExchangeObject records into one type.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

public interface ReadWriteDatasource extends ReadableDataSource, WriteableDataSource {

}
