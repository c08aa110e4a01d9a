/*
 * Reads DataExchangeObject records, either one by id (empty when not found) or as a list matching
 * a Search.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

import de.lanritro.x4.plugins.datamodels.api.beans.search.Search;

import java.util.List;
import java.util.Optional;

public interface ReadableDataSource {

	public Optional<DataExchangeObject> getById(String id);

	public List<DataExchangeObject> list(Search search);

}
