/*
 * Reports the name of a data model.
 */
package de.lanritro.x4.plugins.datamodels.api.datasource;

public interface DataModelMetaDataProvider {

	public String getDataModelName();

}
