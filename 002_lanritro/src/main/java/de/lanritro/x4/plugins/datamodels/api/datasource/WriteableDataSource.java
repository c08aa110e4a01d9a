/*
 * Persists or deletes records, each call returning an int.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

public interface WriteableDataSource {

	public int persist(DataExchangeObject dataExchangeObject);

	public int delete(String id);

}
