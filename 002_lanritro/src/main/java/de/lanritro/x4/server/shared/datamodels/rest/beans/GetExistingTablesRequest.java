/*
 * REST request body carrying only a data source's repository path, marshalled as one DataSource
 * element under the root GetExistingTablesRequest.
 */
package de.lanritro.x4.server.shared.datamodels.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetExistingTablesRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetExistingTablesRequest {
    @XmlElement(name = "DataSource")
	private RepositoryPath datasource;

	public RepositoryPath getDatasource() {
		return datasource;
	}

	public void setDatasource(RepositoryPath datasource) {
		this.datasource = datasource;
	}
}
