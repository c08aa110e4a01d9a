/*
 * REST request body naming a project by its repository path, sent as a single ProjectPath element
 * under the root GetProjectEntitiesRequest.
 */
package de.lanritro.x4.server.shared.datamodels.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetProjectEntitiesRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetProjectEntitiesRequest {

    @XmlElement(name = "ProjectPath")
	private RepositoryPath projectPath;

	public RepositoryPath getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(RepositoryPath projectPath) {
		this.projectPath = projectPath;
	}
}
