package de.lanritro.x4.plugins.datamodels.api.entitymapping.beans;

import java.net.URL;
import java.util.List;

/**
 * Interface for implementations to extend entity mapping file lookups by various provider
 *  
 *
 */
public interface EntityMappingFileProvider {

	/**
	 * Searches for the entity mapping files of the given data source. 
	 * 
	 * @param dataSourceName the name of the data source
	 * 
	 * @return the URLs to the mapping files found
	 */
	 List<URL> findMappingsForDataSource(String dataSourceName);

}
