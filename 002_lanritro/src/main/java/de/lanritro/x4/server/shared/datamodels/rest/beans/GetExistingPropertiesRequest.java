/*
 * REST request body naming a data source by repository path and a target by plain string. They are
 * marshalled as DataSource and TargetName elements under the root GetExistingPropertiesRequest.
 */
package de.lanritro.x4.server.shared.datamodels.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetExistingPropertiesRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetExistingPropertiesRequest {

    @XmlElement(name = "DataSource")
	private RepositoryPath datasource;

    /**
     * A plain string, unlike the data source, so it carries no repository path structure.
     */
    @XmlElement(name = "TargetName")
	private String targetName;

	public RepositoryPath getDatasource() {
		return datasource;
	}

	public void setDatasource(RepositoryPath datasource) {
		this.datasource = datasource;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
}
